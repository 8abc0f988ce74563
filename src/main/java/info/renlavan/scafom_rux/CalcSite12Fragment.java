/*
 * Loads the calculator's input values and shows them as a two-column label/value table. If SQLite
 * already holds input rows they are read and drawn at once; otherwise a spinner is shown and a
 * background thread downloads XML from CalculatorSequence.getCalculatorURL(), writes inputs,
 * results and products into SQLite, and fills inputFields. The thread reports back through
 * calculatorHandler, which runs on the main thread, dismisses the spinner and, only on SUCCESS,
 * draws the table. The parser flags and inputFields are instance fields written by that thread and
 * read later on the main thread. Back resets the calculator; next pushes CalcSite13Fragment.
 */
package info.renlavan.scafom_rux;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CalcSite12Fragment extends BaseFragment {

	private static final String KEY_POSITION = "position";
	TextView infoBtn, backBtn, nextBtn;
	ProgressDialog pro_dialog;
	private Handler calculatorHandler;
	/**
	 * Values placed in Message.arg1 to tell the handler how the parse ended.
	 */
	final int SUCCESS=1;
	final int ERROR=0;
	/**
	 * Parser state: which XML section the current end tag belongs to.
	 */
	boolean isInput=false,isResult=false,isProduct=false,isNewProduct=false;
	/**
	 * Fourteen label/value rows, indexed by position in CalculatorSequence.urlParameters; rows
	 * never filled stay null and are drawn as empty cells.
	 */
	String [][] inputFields=new String[14][2];
	/**
	 * Child tag names of a product, in the order they fill productValue slots 0, 1 and 2.
	 */
	private String []product={"number","description","quantity"};
	/**
	 * Each pair maps a result tag name to the label stored beside its value.
	 */
	private String [][]results={
				{"system","Gerüstsystem:"},
    			{"fields","Anzahl Felder:"},
    			{"mainfieldlength","Hauptfeldlänge:"},
    			{"mainfields","Anzahl Hauptfelder:"},
    			{"subfieldlength","Ausgleichsfeldlänge:"},
    			{"subfields","Anzahel Ausgleichsfelder:"},
    			{"stages","Etagen:"},
    			{"workingheight","reale Arbeitshöhe:"},
    			{"length","reale Gerüstlänge:"},
    			{"workingsurface","Arbeitsfläche:"},
    			{"surface","Gerüstfläche:"}
    			
	};
	TableLayout tl;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result=inflater.inflate(R.layout.calcsite12, container, false);
        tl=(TableLayout) result.findViewById(R.id.site12_tablelayout);
        // Created in onCreateView, so it is bound to the main thread's looper and handleMessage
        // may touch views.
        calculatorHandler=new Handler(){
        	@Override
        	public void handleMessage(Message msg) {
        		super.handleMessage(msg);
        		if(pro_dialog!=null){
        			pro_dialog.dismiss();	
        		}
        		// On ERROR the spinner closes but no rows are drawn.
        		if(msg.arg1==SUCCESS){
        			displayInputs();
        		}
        	}
        };
        SqliteHelper sqlite=new SqliteHelper(getActivity());
    	Cursor c=sqlite.getInputs();
    	// Any stored input row selects the offline path; no network request is made then.
    	if(c.getCount()>0){
    		// This cursor and database are closed before getInputs opens its own.
    		c.close();
    		sqlite.closeDB();
    		getInputs();
    		displayInputs();
    	}else{
    		c.close();
    		sqlite.closeDB();
    		/* Show wait dialog  */
			pro_dialog = new ProgressDialog(getActivity());
	    	pro_dialog.setMessage("Loading...");
	    	pro_dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    	// Not cancelable, so it stays until the handler dismisses it.
	    	pro_dialog.setCancelable(false);
	    	pro_dialog.show();
    		
    		// Network and parsing run off the main thread; results reach the UI only through
    		// calculatorHandler.
    		new Thread(new Runnable() {
				@Override
				public void run() {
					/* Parse the xml data */
					parseCalculatorData();
				}
    		}).start();
    	}
    	
    	backBtn = (TextView) result.findViewById(R.id.site12_back);
     	nextBtn = (TextView) result.findViewById(R.id.site12_next);
     	 /* typeface */
     	TextView header = (TextView) result.findViewById(R.id.calcsite12_title);
     	Context con = getActivity();
     	// Fonts are replaced only when the header has a typeface that differs from Typefaces.get;
     	// a null typeface leaves all three views as inflated.
     	if(header.getTypeface() != null && !header.getTypeface().equals(Typefaces.get(con))) {
     		header.setTypeface(Typefaces.getHeader(con));
     		backBtn.setTypeface(Typefaces.get(con));
     		nextBtn.setTypeface(Typefaces.get(con));
     	}
     	backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	CalcSite12Fragment.this.mActivity.resetCalculator();
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	CalcSite12Fragment.this.mActivity.pushFragments(Constants.TAB_CALC, new CalcSite13Fragment(), true, true);
            }
        });
     	
        return result;
    }
    private void getInputs(){
    	// A fresh array of the same length, so values from an earlier load do not linger.
    	inputFields=new String[inputFields.length][2];
    	SqliteHelper sqlite=new SqliteHelper(getActivity());
    	Cursor c=sqlite.getInputs();
    	if (c.moveToFirst()) {
			int i=0;
            do{
            	// Rows beyond the fourteenth are walked but dropped; column 0 is the label, column
            	// 1 the value.
            	if(i<inputFields.length){
            		inputFields[i][0]=c.getString(0);
            		inputFields[i][1]=c.getString(1);
            	}
                i++;
            }
            while (c.moveToNext());
        }
    	c.close();
    	sqlite.closeDB();
		
    }
    /**
     * Walks XML events; nodeText keeps the latest TEXT event and is used when an element closes.
     * Example: for <fields>12</fields> inside <result>, START_TAG sets nodeName, TEXT sets
     * nodeText to "12", and END_TAG "fields" stores ("Anzahl Felder:", "12"). nodeText is not
     * cleared, so an element with no text gets the previous text.
     */
    private void parseCalculatorData(){
		try{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	        factory.setNamespaceAware(true);
	        XmlPullParser xrp = factory.newPullParser();
	        URL url = new URL(CalculatorSequence.getCalculatorURL());
	        InputStream is=url.openStream();
	        xrp.setInput(new InputStreamReader(is));
	        String nodeName="";
	        String nodeText="";
	        String []productValue=null;
	        SqliteHelper sqlite=new SqliteHelper(getActivity());
	        
	        while (xrp.getEventType()!=XmlPullParser.END_DOCUMENT) {
	        	
	        	  int eventType = xrp.getEventType();
	        	  if(eventType==XmlPullParser.START_TAG){
	        		  nodeName=xrp.getName();
	        		  if (nodeName.equals("input")){
	        			  isInput=true;
	        		  }else if (nodeName.equals("result")){
	        			  isResult=true;
	        			  // Opening a result element clears stored products and results, so each
	        			  // download replaces them; stored inputs are not cleared here.
	        			  sqlite.deleteCalcProduct();
	        			  sqlite.deleteCalcResult();
	        		  }else if (nodeName.equals("productlist")){
	        			  // Opening productlist ends result mode, so product child tags are not
	        			  // matched against the results table.
	        			  isResult=false;
	        			  isProduct=true;
	        		  }else if (nodeName.equals("product")){
	        			  isNewProduct=true;
	        			  // A new three-slot buffer per product; a missing child leaves its slot
	        			  // null.
	        			  productValue=new String[3];
	        		  }
	        	  }else if(eventType==XmlPullParser.END_TAG){
	        		  
	        		  String tag=xrp.getName();
	        		  if(tag.equals("input")){
	        			  isInput=false;
	        		  }else if(tag.equals("result")){
	        			  isResult=false;
	        		  }else if(tag.equals("productlist")){
	        			  isProduct=false;
	        		  }else if(tag.equals("product")){
	        			  isNewProduct=false;
	        			  // The product is written when it closes, with whatever values its
	        			  // children supplied.
	        			  sqlite.insertCalcProduct(productValue[0], productValue[1], productValue[2]);
	        		  }
        			// Flags are updated above first, so the closing tag of a section itself is not
        			// matched as a field.
        			if(isInput){
    					for(int i=0;i<CalculatorSequence.urlParameters.length;i++){
    						// The first matching parameter wins; its label comes from
    						// urlParameters[i][1] and its row index is i.
    						if(tag.equals(CalculatorSequence.urlParameters[i][0])){
    							
    							inputFields[i][0]=CalculatorSequence.urlParameters[i][1];
    	    					inputFields[i][1]=nodeText;
    	    					sqlite.insertCalcInput(inputFields[i][0], nodeText);
    	    					break;
    	    					
    	    				}
    	    			}
    					
        			}else if(isResult){
        				for(int i=0;i<results.length;i++){
    						if(tag.equals(results[i][0])){
    	    					sqlite.insertCalcResult(results[i][1], nodeText);
    	    					break;
    	    				}
    	    			}
        			}else if(isProduct){
        				if(isNewProduct){
        					if(tag.equals(product[0])){
        						productValue[0]=nodeText;
        					}else if(tag.equals(product[1])){
        						productValue[1]=nodeText;
        					} else if(tag.equals(product[2])){
        						productValue[2]=nodeText;
        					}
        				}
        			}
	        		  
	        	  }else if(eventType==XmlPullParser.TEXT){
	        		  nodeText=xrp.getText();
	        		  
	        	  }
	        	  xrp.next();
	        }
	        // The database is closed before success is signalled.
	        sqlite.closeDB();
	        
	        // arg1 carries the outcome to handleMessage.
	        Message msg=calculatorHandler.obtainMessage();
	         msg.arg1=SUCCESS;
	         calculatorHandler.sendMessage(msg);

			
		}catch (XmlPullParserException xppe){
			Log.i("myLog","xppe.exception:"+xppe.toString());
			Message msg=calculatorHandler.obtainMessage();
	         msg.arg1=ERROR;
	       calculatorHandler.sendMessage(msg);
		}catch(IOException ioe){
			Log.i("myLog","ioe.exception"+ioe.toString());
			Message msg=calculatorHandler.obtainMessage();
	         msg.arg1=ERROR;
	      calculatorHandler.sendMessage(msg);
			
		}catch(Exception e){
			Log.i("myLog","e.exception:"+e.toString());
			Message msg=calculatorHandler.obtainMessage();
	         msg.arg1=ERROR;
	      calculatorHandler.sendMessage(msg);
		}
	}
    /**
     * Adds one row per inputFields entry, appending to the table without removing earlier rows.
     * Widths are zero, so weights split the row: label 10, value 8, spacer 0.5, giving the label
     * 10/18.5, about 54 %.
     */
    public void displayInputs() {
        
        TableRow.LayoutParams lp1 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,10);
        TableRow.LayoutParams lp2 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,8);
        TableRow.LayoutParams lp3 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,0.5f);
        
        for(int i=0;i<inputFields.length;i++) {
        	
              
             /** Creating a TableRow dynamically**/
             TableRow tr = new TableRow(getActivity());
             TableRow.LayoutParams lp = new TableRow.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
             
             tr.setLayoutParams(lp);
        
             /** Creating a TextView to add to the row **/
             TextView tvCenter = new TextView(getActivity());
             tvCenter.setLayoutParams(lp1);
             tvCenter.setTextColor(getResources().getColor(R.color.dark_blue));
             tvCenter.setText(inputFields[i][0]);

             
             /** Creating a TextView to add to the row **/
             TextView tvRight = new TextView(getActivity());
             
             tvRight.setLayoutParams(lp2);
             tvRight.setTextColor(getResources().getColor(R.color.dark_blue));
             
             // Only the last value cell gets the four-sided border, closing the boxed column at
             // the bottom.
             if(i==inputFields.length-1){
             	tvRight.setBackgroundResource(R.drawable.textview_border_4side);
             }else
            	 tvRight.setBackgroundResource(R.drawable.textview_border);
             
             tvRight.setText(inputFields[i][1]);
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

   }
    }


}
