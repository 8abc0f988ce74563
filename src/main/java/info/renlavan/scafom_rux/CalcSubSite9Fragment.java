/*
 * Shows a wizard step with a wheel of parameter values, two rows visible at a time. The values
 * come from one of two shared arrays in CalculatorSequence, chosen by site9SubType each time the
 * adapter is built. Next stores the chosen row index through CalculatorSequence.setSubSite9Item
 * and passes position 10 to CalcMainFragment.setSitePosition. Back passes position 8.
 * refreshSubSite9 rebuilds the adapter and moves the wheel to row 0, so it needs paramWheel, which
 * onCreateView assigns.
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

public class CalcSubSite9Fragment extends Fragment {
	private static final String KEY_POSITION = "position";
	private WheelView paramWheel;
	TextView nextBtn, backBtn, infoBtn;

    /**
     * Puts the position into the argument bundle, which the framework keeps when it re-creates the
     * fragment.
     */
    static CalcSubSite9Fragment newInstance(int position) {
    	CalcSubSite9Fragment frag = new CalcSubSite9Fragment();
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, position);
        frag.setArguments(args);
        return frag;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.calcsubsite9, container, false);
        paramWheel = (WheelView) result.findViewById(R.id.calc_sub_p9_wheel);
        paramWheel.setVisibleItems(2); 
        paramWheel.setCurrentItem(0);
        
        infoBtn = (TextView) result.findViewById(R.id.subsite9_info_text);
        backBtn = (TextView) result.findViewById(R.id.subsite9_backbtn);
        nextBtn = (TextView) result.findViewById(R.id.subsite9_nextbtn);
        TextView overviewText = (TextView) result.findViewById(R.id.subsite9_overview_text);
        overviewText.setMovementMethod(new ScrollingMovementMethod());
        // The wheel's parent is cast to LinearLayout, so the layout must keep that parent type for
        // the padding step to work.
        if (CalculatorSequence.isSetPadding) {
        	LinearLayout layout = (LinearLayout) paramWheel.getParent(); 
        	layout.setPadding(Constants.leftPadding, 0, Constants.rightPadding, 0);
	    }
        // The height comes from shared CalculatorSequence state and overrides whatever the layout
        // file sets.
        paramWheel.getLayoutParams().height = CalculatorSequence.wheelHeight;
        
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	CalcMainFragment.setSitePosition(8, Constants.CALCULATOR_BACK);
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Only the row index is stored, not its text. The index refers to whichever array
            	// the adapter picked, so it is only meaningful while site9SubType still has the
            	// value it had when the adapter was built.
            	CalculatorSequence.setSubSite9Item(paramWheel.getCurrentItem());
            	CalcMainFragment.setSitePosition(10, Constants.CALCULATOR_NEXT);
            }
        });
        
        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	CalcInfoPage infoPage = new CalcInfoPage(getActivity(), getString(R.string.site9c_info));
            	infoPage.config();
            }
        });
        TextView title = (TextView) result.findViewById(R.id.calcsubsite9_title);
        Context c = getActivity();
        title.setTypeface(Typefaces.get(c));
        backBtn.setTypeface(Typefaces.get(c));
        nextBtn.setTypeface(Typefaces.get(c));
        infoBtn.setTypeface(Typefaces.get(c));
        overviewText.setTypeface(Typefaces.getMedium(c));
        
        // Runs at view creation so the wheel holds the array that matches the current
        // site9SubType.
        refreshSubSite9();
        return result;
    }
    
    /**
     * Each call builds a new adapter, so the choice of array in WheelAdapter is made again from
     * the current site9SubType.
     */
    private void refreshData() {
		paramWheel.setCurrentItem(0);
		paramWheel.setViewAdapter(new WheelAdapter(getActivity()));
	}
    
    public void refreshSubSite9() {
    	refreshData();
    }
    
    /**
     * Serves wheel rows from a String array that is chosen once, in the constructor, and read
     * through the two overrides below.
     */
    private class WheelAdapter extends AbstractWheelTextAdapter {
    	String[] paramValues;
		protected WheelAdapter(Context context) {
			super(context, R.layout.calcwheel_layout, NO_RESOURCE);
			// Only the exact value "9a1" selects site9a1. Any other value selects site9b1. A null
			// site9SubType throws here, because equals is called on it.
			if (CalculatorSequence.site9SubType.equals("9a1")) {
				paramValues = CalculatorSequence.site9a1;
			} else {
				paramValues = CalculatorSequence.site9b1;
			}
			setItemTextResource(R.id.wheel_scaffold_name);
		}
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return paramValues.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			// The wheel only asks for indexes below getItemsCount, so the index stays inside the
			// array.
			return paramValues[index];
		}
    	
    }
}
