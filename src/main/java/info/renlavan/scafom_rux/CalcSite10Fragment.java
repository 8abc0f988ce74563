/*
 * Pager step 10, with a text wheel of options from `CalculatorSequence.site10`, an info popup and
 * back and next buttons. Next stores the chosen index in `CalculatorSequence` and moves to page
 * 11. Back goes to the sub-site page or to site 9, depending on whether a site 9 sub type is set.
 * `refreshSite10` rebuilds the wheel so it shows the options current at call time;
 * `CalcMainFragment.setSitePosition` calls it when the user arrives by next.
 */
package info.renlavan.scafom_rux;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class CalcSite10Fragment extends Fragment{
	private static final String KEY_POSITION = "position";

	TextView nextBtn, backBtn,infoBtn;
	private WheelView paramWheel;
	
	static CalcSite10Fragment newInstance(int position){
		CalcSite10Fragment frag = new CalcSite10Fragment();
		Bundle args = new Bundle();
		args.putInt(KEY_POSITION, position);
		frag.setArguments(args);
		return frag;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.calcsite10, container, false);
		paramWheel = (WheelView) result.findViewById(R.id.calc_p10_wheel);
		// Two visible rows, starting at the first option.
		paramWheel.setVisibleItems(2);
		paramWheel.setCurrentItem(0);
		TextView overviewText = (TextView) result.findViewById(R.id.site10_overview_text);
		overviewText.setMovementMethod(new ScrollingMovementMethod());
		// Padding and height come from the values `CalcMainFragment` stored before the pages were
		// built.
		if (CalculatorSequence.isSetPadding) {
			((LinearLayout)paramWheel.getParent()).setPadding(Constants.leftPadding, 0, Constants.rightPadding , 0);
		}
		paramWheel.getLayoutParams().height = CalculatorSequence.wheelHeight;
		infoBtn = (TextView) result.findViewById(R.id.site10_info_text);
		backBtn = (TextView) result.findViewById(R.id.site10_backbtn);
		nextBtn = (TextView) result.findViewById(R.id.site10_nextbtn);
		
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty sub type means the sub-site page was skipped going forward, so back
				// returns to site 9 at position 8 instead of position 9.
				if(CalculatorSequence.site9SubType.equals(""))
				CalcMainFragment.setSitePosition(8,Constants.CALCULATOR_BACK);
				else
				CalcMainFragment.setSitePosition(9,Constants.CALCULATOR_BACK);
			}
		});
		nextBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The index is stored before navigating, because moving with `CALCULATOR_NEXT`
				// refreshes page 11, whose options may depend on it.
				CalculatorSequence.setSite10Item(paramWheel.getCurrentItem());
				CalcMainFragment.setSitePosition(11,Constants.CALCULATOR_NEXT);
			}
		});
		infoBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CalcInfoPage infoPage = new CalcInfoPage(getActivity(), getString(R.string.site10_info));
				infoPage.config();
			}
		});
		TextView title = (TextView) result.findViewById(R.id.calcsite10_title);
		Context c = getActivity();
		title.setTypeface(Typefaces.get(c));
		backBtn.setTypeface(Typefaces.get(c));
		nextBtn.setTypeface(Typefaces.get(c));
		infoBtn.setTypeface(Typefaces.get(c));
		overviewText.setTypeface(Typefaces.getMedium(c));
		refreshSite10();
		return result;
	}
	
	private void refreshData(){
		// Selection resets to the first item, and a new adapter reads `site10` afresh; an earlier
		// adapter keeps the array it captured.
		paramWheel.setCurrentItem(0);
		paramWheel.setViewAdapter(new WheelAdapter(getActivity()));
	}
	
	public void refreshSite10(){
		refreshData();
	}
	
	private class WheelAdapter extends AbstractWheelTextAdapter{
		/**
		 * Captured once when the adapter is built; an empty array gives the wheel no items.
		 */
		String[] paramValues = CalculatorSequence.site10;
		
		protected WheelAdapter(Context context){
			// Each row inflates the shared wheel layout, and `setItemTextResource` puts the text
			// into its scaffold-name view.
			super(context, R.layout.calcwheel_layout, NO_RESOURCE);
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
			return paramValues[index];
		}
	}
	
}
