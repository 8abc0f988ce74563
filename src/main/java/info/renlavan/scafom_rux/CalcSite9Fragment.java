/*
 * Shows one calculator step as a wheel of text choices with a scrollable overview and back, next
 * and info buttons. The wheel lists CalculatorSequence.site9a or site9b, chosen by site9Type when
 * refreshData builds the adapter. Next first saves the wheel's index with setSite9Item and then
 * uses CalculatorSequence.site9SubType to choose between positions 9 and 10. Back always returns
 * to position 7 without saving. Shared values from CalculatorSequence and Constants set the
 * wheel's padding and height.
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

public class CalcSite9Fragment extends Fragment {

	private static final String KEY_POSITION = "position";
	TextView infoBtn, backBtn, nextBtn;
	private WheelView paramWheel; 

	/**
	 * Putting the position into the arguments Bundle lets the framework restore it along with the
	 * fragment.
	 */
	static CalcSite9Fragment newInstance(int position) {
		CalcSite9Fragment frag = new CalcSite9Fragment();
		Bundle args = new Bundle();
		args.putInt(KEY_POSITION, position);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View result=inflater.inflate(R.layout.calcsite9, container, false);
		
		paramWheel = (WheelView) result.findViewById(R.id.calc_p9_wheel);
		// Two rows are shown and the first item is selected; refreshData selects 0 again after
		// setting the adapter.
		paramWheel.setVisibleItems(2);
		paramWheel.setCurrentItem(0);
		
		infoBtn = (TextView) result.findViewById(R.id.site9_info_text);
		backBtn = (TextView) result.findViewById(R.id.site9_backbtn);
		nextBtn = (TextView) result.findViewById(R.id.site9_nextbtn);
		
		TextView overviewText = (TextView) result.findViewById(R.id.site9_overview_text);
		overviewText.setMovementMethod(new ScrollingMovementMethod());
		
		// The cast needs the wheel's direct parent in calcsite9 to be a LinearLayout; otherwise
		// ClassCastException is thrown.
		if (CalculatorSequence.isSetPadding) {
			((LinearLayout)paramWheel.getParent()).setPadding(Constants.leftPadding, 0, Constants.rightPadding, 0);
		}
		
		// The layout's wheel height is replaced by CalculatorSequence.wheelHeight through the
		// wheel's existing layout params.
		paramWheel.getLayoutParams().height = CalculatorSequence.wheelHeight;
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the position changes on back; the stored site 9 choice stays as it was.
				CalcMainFragment.setSitePosition(7, Constants.CALCULATOR_BACK);
			}
		});

		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saved before site9SubType is read below and before any navigation.
				CalculatorSequence.setSite9Item(paramWheel.getCurrentItem());
				// site9SubType must be non-null. An empty value jumps straight to position 10,
				// skipping 9; any other value goes to position 9.
				if (CalculatorSequence.site9SubType.equals("")) { // If no sub type is needed
				CalcMainFragment.setSitePosition(10, Constants.CALCULATOR_NEXT);
				} else {
				CalcMainFragment.setSitePosition(9, Constants.CALCULATOR_NEXT);	
				}
				
			}
		});

		infoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// site9Type must be non-null, since equals is called on it; any value but "9a"
				// shows the site9b text.
				if (CalculatorSequence.site9Type.equals("9a")) {
					CalcInfoPage infoPage=new CalcInfoPage(getActivity(), 
							getString(R.string.site9a_info));
					infoPage.config();
				} else {
					CalcInfoPage infoPage=new CalcInfoPage(getActivity(), 
							getString(R.string.site9b_info));
					infoPage.config();
				}
			} 
		});
		
		TextView title = (TextView) result.findViewById(R.id.calcsite9_title);
		Context c = getActivity();

		// The title and buttons share the regular face; the overview text uses the medium face.
		title.setTypeface(Typefaces.get(c));
		backBtn.setTypeface(Typefaces.get(c));
		nextBtn.setTypeface(Typefaces.get(c));
		infoBtn.setTypeface(Typefaces.get(c));
		overviewText.setTypeface(Typefaces.getMedium(c));

		refreshSite9();
		
		return result;
	}

	/**
	 * Building a new adapter makes it read site9Type again; the selection returns to 0 so an index
	 * picked in the old array is not kept.
	 */
	private void refreshData() {
		paramWheel.setCurrentItem(0);
		paramWheel.setViewAdapter(new WheelAdapter(getActivity()));
	}
	
	/**
	 * onCreateView calls this as well; because paramWheel is set only there, calling it earlier
	 * throws NullPointerException.
	 */
	public void refreshSite9() {
		refreshData();
	}

	/**
	 * Writes each string of the chosen array into the wheel_scaffold_name TextView of an
	 * R.layout.calcwheel_layout row.
	 */
	private class WheelAdapter extends AbstractWheelTextAdapter {
		String[] paramValues = null;
		protected WheelAdapter(Context context) {
			super(context, R.layout.calcwheel_layout, NO_RESOURCE);
			
			// The array is picked once: "9a" gives site9a, every other value site9b. A later
			// site9Type change shows only after refreshSite9.
			if (CalculatorSequence.site9Type.equals("9a")) {
				paramValues = CalculatorSequence.site9a;
			} else {
				paramValues = CalculatorSequence.site9b;
			}

			setItemTextResource(R.id.wheel_scaffold_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			// An empty array means an empty wheel; a null array throws here.
			return paramValues.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			// The index is used unchecked and must be within [0, paramValues.length).
			return paramValues[index];
		}
	}
}
