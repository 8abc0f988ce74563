/*
 * Shows one calculator step as a wheel of text choices with a scrollable overview and back, next
 * and info buttons. CalculatorSequence.site6Type decides, when refreshData builds the adapter,
 * whether the wheel lists site6a or site6b. Next stores the wheel's index with setSite6Item and
 * then moves to position 6 through CalcMainFragment. Back has no fixed target: it reads
 * CalculatorSequence.selectedItemSite2Left to choose where to return. Layout padding and wheel
 * height are taken from shared values.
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

public class CalcSite6Fragment extends Fragment {

	private static final String KEY_POSITION = "position";
	TextView infoBtn, backBtn, nextBtn;
	private WheelView paramWheel; 

	/**
	 * Storing the position as an argument lets the framework restore it when it rebuilds the
	 * fragment.
	 */
	static CalcSite6Fragment newInstance(int position) {
		CalcSite6Fragment frag = new CalcSite6Fragment();
		Bundle args = new Bundle();
		args.putInt(KEY_POSITION, position);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View result=inflater.inflate(R.layout.calcsite6, container, false);
		
		paramWheel = (WheelView) result.findViewById(R.id.calc_p6_wheel);
		// Two visible rows and the first item selected; refreshData repeats the reset to 0 once
		// the adapter is set.
		paramWheel.setVisibleItems(2);
		paramWheel.setCurrentItem(0);
		
		infoBtn = (TextView) result.findViewById(R.id.site6_info_text);
		backBtn = (TextView) result.findViewById(R.id.site6_backbtn);
		nextBtn = (TextView) result.findViewById(R.id.site6_nextbtn);
		
		TextView overviewText = (TextView) result.findViewById(R.id.site6_overview_text);
		overviewText.setMovementMethod(new ScrollingMovementMethod());
		
		// Throws ClassCastException unless the wheel's direct parent in calcsite6 is a
		// LinearLayout.
		if (CalculatorSequence.isSetPadding) {
			((LinearLayout)paramWheel.getParent()).setPadding(Constants.leftPadding, 0, Constants.rightPadding, 0);
		}
		// CalculatorSequence.wheelHeight replaces the layout's height for the wheel by changing
		// its existing layout params.
		paramWheel.getLayoutParams().height = CalculatorSequence.wheelHeight;
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The previous position depends on the site 2 left choice: a selectedItemSite2Left
				// of 0 returns to position 4, any other value, such as 1, returns to position 3.
				if (CalculatorSequence.selectedItemSite2Left == 0) {
					CalcMainFragment.setSitePosition(4, Constants.CALCULATOR_BACK);
				} else {
					CalcMainFragment.setSitePosition(3, Constants.CALCULATOR_BACK);
				}
			}
		});

		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving before navigating means the next position sees the choice made here.
				CalculatorSequence.setSite6Item(paramWheel.getCurrentItem());
				CalcMainFragment.setSitePosition(6, Constants.CALCULATOR_NEXT);
			}
		});

		infoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
				public void onClick(View v) {
					// site6Type must be non-null, as equals is called on it; anything other than
					// "6a" picks the site6b text.
					if (CalculatorSequence.site6Type.equals("6a")) {
						CalcInfoPage infoPage=new CalcInfoPage(getActivity(), 
								getString(R.string.site6a_info));
						infoPage.config();
					} else {
						CalcInfoPage infoPage=new CalcInfoPage(getActivity(), 
								getString(R.string.site6b_info));
						infoPage.config();
					}
				} 
			});
		
		TextView title = (TextView) result.findViewById(R.id.calcsite6_title); 
		Context c = getActivity();

		// The regular face goes on the title and buttons, the medium face on the overview.
		title.setTypeface(Typefaces.get(c));
		backBtn.setTypeface(Typefaces.get(c));
		nextBtn.setTypeface(Typefaces.get(c));
		infoBtn.setTypeface(Typefaces.get(c));
		overviewText.setTypeface(Typefaces.getMedium(c));


		refreshSite6();
		
		return result;
	}

	/**
	 * Replacing the adapter makes it read site6Type again; the selection is put back to 0 so an
	 * old index is not carried into the newly chosen array.
	 */
	private void refreshData() {
		paramWheel.setCurrentItem(0);
		paramWheel.setViewAdapter(new WheelAdapter(getActivity()));
	}
	
	/**
	 * It relies on paramWheel, which onCreateView sets, so it throws NullPointerException if
	 * called before the view is created.
	 */
	public void refreshSite6() {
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
			
			// Chosen once per adapter: "6a" gives site6a, any other value site6b. Changing
			// site6Type later needs refreshSite6 to take effect.
			if (CalculatorSequence.site6Type.equals("6a")) {
				paramValues = CalculatorSequence.site6a;
			} else {
				paramValues = CalculatorSequence.site6b;
			}

			setItemTextResource(R.id.wheel_scaffold_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			// A null array throws here; an empty one leaves the wheel with no items.
			return paramValues.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			// No bounds check: the index must be in [0, paramValues.length).
			return paramValues[index];
		}
	}
}
