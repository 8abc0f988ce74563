/*
 * Pager step 11, showing a wheel of options from `CalculatorSequence.site11` with info, back and
 * next controls. Next stores the selected index. It then either starts the calculation through a
 * listener or moves to page 12 when a second site 11 type exists. The listener is a static field
 * that each `newInstance` call overwrites, so every instance uses the last listener passed. Back
 * returns to page 10 without refreshing it, so its selection stays. `refreshSite11` resets the
 * wheel to the first option and reloads the current options.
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

public class CalcSite11Fragment extends Fragment{
	private static final String KEY_POSITION = "position";
TextView nextBtn, backBtn,infoBtn;
	private WheelView paramWheel;
	/**
	 * Static and shared by all instances; it stays null until `newInstance` is called.
	 */
	static OnCalculationStartListener.calculationListener calculationListener;
	
	static CalcSite11Fragment newInstance(int position, OnCalculationStartListener.calculationListener listener){
		CalcSite11Fragment frag = new CalcSite11Fragment();
		Bundle args = new Bundle();
		calculationListener = listener;
		args.putInt(KEY_POSITION, position);
		frag.setArguments(args);
		return frag;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.calcsite11, container, false);
		paramWheel = (WheelView) result.findViewById(R.id.calc_p11_wheel);
		paramWheel.setVisibleItems(2);
		paramWheel.setCurrentItem(0);
		infoBtn = (TextView) result.findViewById(R.id.site11_info_text);
		backBtn = (TextView) result.findViewById(R.id.site11_backbtn);
		nextBtn = (TextView) result.findViewById(R.id.site11_nextbtn);
		TextView overviewText = (TextView) result.findViewById(R.id.site11_overview_text);
		overviewText.setMovementMethod(new ScrollingMovementMethod());
		// Wheel padding and height come from values `CalcMainFragment` stored in
		// `CalculatorSequence` and `Constants`.
		if (CalculatorSequence.isSetPadding) {
			((LinearLayout)paramWheel.getParent()).setPadding(Constants.leftPadding, 0, Constants.rightPadding , 0);
		}
		paramWheel.getLayoutParams().height = CalculatorSequence.wheelHeight;
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// `CALCULATOR_BACK` skips the refresh, so page 10 keeps the item the user picked.
				CalcMainFragment.setSitePosition(10,Constants.CALCULATOR_BACK);
			}
		});
		nextBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stored before the branch, so the calculation or page 12 sees this step's choice.
				CalculatorSequence.setSite11Item(paramWheel.getCurrentItem());
				// With no site 11_2 type the calculation starts straight from here and page 12 is
				// skipped. It fails if newInstance was never called, since calculationListener would
				// then be null.
				if (CalculatorSequence.site11_2Type.equals(""))
					calculationListener.onCalculationStart();
				else
					CalcMainFragment.setSitePosition(12, Constants.CALCULATOR_NEXT);
			}
		});
		infoBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CalcInfoPage infoPage = new CalcInfoPage(getActivity(), getString(R.string.site11_info));
				infoPage.config();
			}
		});
		TextView title = (TextView) result.findViewById(R.id.calcsite11_title);
		Context c = getActivity();
		title.setTypeface(Typefaces.get(c));
		backBtn.setTypeface(Typefaces.get(c));
		nextBtn.setTypeface(Typefaces.get(c));
		infoBtn.setTypeface(Typefaces.get(c));
		overviewText.setTypeface(Typefaces.getMedium(c));
		refreshSite11();
		return result;
	}
	
	private void refreshData(){
		// The wheel returns to its first item, and the new adapter takes the current `site11`
		// array.
		paramWheel.setCurrentItem(0);
		paramWheel.setViewAdapter(new WheelAdapter(getActivity()));
	}
	
	public void refreshSite11(){
		refreshData();
	}
	
	private class WheelAdapter extends AbstractWheelTextAdapter{
		/**
		 * Read once per adapter; `getItemText` indexes it directly, so the wheel may only ask for
		 * indexes below `getItemsCount`.
		 */
		String[] paramValues = CalculatorSequence.site11;
		
		protected WheelAdapter(Context context){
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
