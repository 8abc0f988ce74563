/*
 * Reads the stored calculation results from SQLite through getResults and shows them as a
 * label/value table when the view is created. Each cursor row becomes one table row with a label,
 * a bordered value cell and a small spacer, and the last value cell gets a four-sided border. Back
 * resets the calculator; next pushes CalcSite14Fragment.
 */
package info.renlavan.scafom_rux;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class CalcSite13Fragment extends BaseFragment  {

	private static final String KEY_POSITION = "position";
	TextView infoBtn, backBtn, nextBtn;
	
	TableLayout tl;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result=inflater.inflate(R.layout.calcsite13, container, false);
        tl=(TableLayout) result.findViewById(R.id.site13_tablelayout);
        	
        	backBtn = (TextView) result.findViewById(R.id.site13_back);
        	nextBtn = (TextView) result.findViewById(R.id.site13_next);
        	 /* typeface */
        	TextView header = (TextView) result.findViewById(R.id.calcsite13_title);
        	Context c = getActivity();
        	// Fonts are replaced only when the header's typeface is set and differs from
        	// Typefaces.get.
        	if(header.getTypeface() != null && !header.getTypeface().equals(Typefaces.get(c))) {
        		header.setTypeface(Typefaces.getHeader(c));
        		backBtn.setTypeface(Typefaces.get(c));
        		nextBtn.setTypeface(Typefaces.get(c));
        	}
        	backBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	CalcSite13Fragment.this.mActivity.resetCalculator();
                	
                }
            });
        	nextBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	CalcSite13Fragment.this.mActivity.pushFragments(Constants.TAB_CALC, new CalcSite14Fragment(), true, true);
                }
            });
        	
        // The table is filled synchronously while the view is created, from whatever rows are
        // stored at that moment.
        displayResults();
        return result;
    }
    /**
     * Same weights as the input table: label 10, value 8, spacer 0.5 of the row width.
     */
    public void displayResults() {
        
        TableRow.LayoutParams lp1 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,10);
        // The value cell fills the row height and centers its text vertically, so it lines up with
        // the label, which carries extra bottom padding.
        TableRow.LayoutParams lp2 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.FILL_PARENT,8);
        TableRow.LayoutParams lp3 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,0.5f);
        
        SqliteHelper sqlite=new SqliteHelper(getActivity());
    	Cursor c=sqlite.getResults();
      
    	 // Converts 10 dp to pixels, rounding to nearest: at density 2.0, 10*2+0.5 = 20.5,
    	 // truncated to 20 px.
    	 final float scale = getActivity().getResources().getDisplayMetrics().density;
    	 
         int pixels = (int) (10 * scale + 0.5f);
        
        // An empty cursor adds no rows; the cursor and database are still closed below.
        if (c.moveToFirst()) {
			int index=0;
			// The count is used only to find the last row for its border.
			int cnt = c.getCount();
            do{
            	
            	/** Creating a TableRow dynamically**/
                TableRow tr = new TableRow(getActivity());
                TableRow.LayoutParams lp = new TableRow.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                
                tr.setLayoutParams(lp);
           
                /** Creating a TextView to add to the row **/
                TextView tvCenter = new TextView(getActivity());
                tvCenter.setLayoutParams(lp1);
                tvCenter.setTextColor(getResources().getColor(R.color.dark_blue));
                // Column 0 is the label, column 1 the value.
                tvCenter.setText(c.getString(0));
                tvCenter.setPadding(0, 0, 0, pixels);
   
                
                /** Creating a TextView to add to the row **/
                TextView tvRight = new TextView(getActivity());
                
                tvRight.setLayoutParams(lp2);
                tvRight.setGravity(Gravity.CENTER_VERTICAL);
                tvRight.setTextColor(getResources().getColor(R.color.dark_blue));
                
                
                // The last value cell gets the four-sided border that closes the column at the
                // bottom.
                if(index==cnt-1){
                	tvRight.setBackgroundResource(R.drawable.textview_border_4side);
                }else
                	tvRight.setBackgroundResource(R.drawable.textview_border);
                
                
                tvRight.setText(c.getString(1));
                tvCenter.setTextSize(20);
                tvRight.setTextSize(20);
                
                tvCenter.setTypeface(Typefaces.getMedium(getActivity()), Typeface.BOLD);
                tvRight.setTypeface(Typefaces.getMedium(getActivity()), Typeface.BOLD);
                 
                /*TextView Space */
                TextView t = new TextView(getActivity());
                t.setLayoutParams(lp3);
                 
                
           
                /** Adding TextView to the row **/
                tr.addView(tvCenter);
                tr.addView(tvRight);
                tr.addView(t);

          
                /** Adding row to the table  **/
                tl.addView(tr,new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
              
            	
                index++;
            }
            while (c.moveToNext());
        }
        c.close();
    	sqlite.closeDB();
    	
   }
    

}
