/*
 * Shows a wheel picker filled from CalculatorSequence.site11_2, lets the user go back a step, and
 * on "next" stores the chosen wheel index in CalculatorSequence and starts the calculation through
 * a listener. newInstance puts the listener in a static field, so every instance of this fragment
 * calls whichever listener was passed most recently. onCreateView inflates the layout, sizes and
 * pads the wheel, wires the three buttons and sets fonts. It then calls refreshSite11_2, which
 * attaches the adapter; until that call the wheel has no items.
 */
package info.renlavan.scafom_rux;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class CalcSite11_2_Fragment extends Fragment{
	private static final String KEY_POSITION = "position";
	TextView infoBtn, backBtn, nextBtn;
	
	private WheelView paramWheel;
	
	/**
	 * The listener goes into the shared static field, not the arguments bundle, so it is not part
	 * of the fragment's saved arguments; only the position is.
	 */
	static CalcSite11_2_Fragment newInstance(int position, OnCalculationStartListener.calculationListener listener) {
        CalcSite11_2_Fragment frag = new CalcSite11_2_Fragment();
        Bundle args = new Bundle();
        calculationListener=listener;
        args.putInt(KEY_POSITION, position);
        frag.setArguments(args);
        return frag;
    }
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result=inflater.inflate(R.layout.calcsite11a, container, false);
        
        paramWheel = (WheelView) result.findViewById(R.id.calc_p11a_wheel);
        // Two rows are visible at once; the selection starts on the first entry.
        paramWheel.setVisibleItems(2);
        paramWheel.setCurrentItem(0);    
        
        infoBtn = (TextView) result.findViewById(R.id.site11a_info_text);
        backBtn = (TextView) result.findViewById(R.id.site11a_backbtn);
        nextBtn = (TextView) result.findViewById(R.id.site11a_nextbtn);
        TextView overviewText = (TextView) result.findViewById(R.id.site11a_overview_text);
        overviewText.setMovementMethod(new ScrollingMovementMethod());
        
        // The wheel's parent must be a LinearLayout for this cast; padding is changed only when
        // CalculatorSequence.isSetPadding is set.
        if(CalculatorSequence.isSetPadding){
        	((LinearLayout)paramWheel.getParent()).setPadding(Constants.leftPadding,0, Constants.rightPadding, 0);
        }
        
        // Layout params height is in pixels, so CalculatorSequence.wheelHeight is taken as a pixel
        // value.
        paramWheel.getLayoutParams().height = CalculatorSequence.wheelHeight;
        
	 
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	CalcMainFragment.setSitePosition(11, Constants.CALCULATOR_BACK);
            }
        });
        
        nextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// The index is stored, not the item text, and it is stored before the listener
            	// runs so the calculation sees the new choice.
            	CalculatorSequence.setSite11_2Item(paramWheel.getCurrentItem());
            	calculationListener.onCalculationStart();
            }
        });
   
        infoBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				CalcInfoPage infoPage = new CalcInfoPage(getActivity(),getString(R.string.site11a_info));
				infoPage.config();
				
			}
         
         });
        
        TextView title = (TextView) result.findViewById(R.id.calcsite11a_title);
		Context c = getActivity();
		title.setTypeface(Typefaces.get(c));
	    backBtn.setTypeface(Typefaces.get(c));
	    nextBtn.setTypeface(Typefaces.get(c));
	    infoBtn.setTypeface(Typefaces.get(c));
	    overviewText.setTypeface(Typefaces.getMedium(c));
	    
        refreshSite11_2();
        
        return result;
	}
	private void refreshData() {
		// The selection is reset to the first row before the adapter is replaced.
		paramWheel.setCurrentItem(0);
        paramWheel.setViewAdapter(new WheelAdapter(getActivity()));
	}
	public void refreshSite11_2(){
		refreshData();
	}
	/**
	 * Static, so it is shared by every instance and set only through newInstance.
	 */
	static OnCalculationStartListener.calculationListener calculationListener;

	private class WheelAdapter extends AbstractWheelTextAdapter {
		/**
		 * The array reference is read once when the adapter is built; later changes to its
		 * elements show up, but assigning a new array to CalculatorSequence.site11_2 does not
		 * reach this adapter.
		 */
		String[] paramValues = CalculatorSequence.site11_2;
		
		protected WheelAdapter(Context context) {
			// No text view id is passed; setItemTextResource then names the TextView inside
			// calcwheel_layout that gets the item text.
			super(context, R.layout.calcwheel_layout, NO_RESOURCE);
		
			setItemTextResource(R.id.wheel_scaffold_name);
		}
		
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}
		
		@Override
		public int getItemsCount() {
			// An empty array gives a wheel with no items.
			return paramValues.length;
		}

		@Override
		 protected CharSequence getItemText(int index) {
			// Index is in 0..getItemsCount()-1, so it stays inside the array.
			return paramValues[index];
		}
	}
}
