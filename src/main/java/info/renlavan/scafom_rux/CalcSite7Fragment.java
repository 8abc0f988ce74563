/*
 * Shows one calculator step as a wheel of text choices with a scrollable overview and back, next
 * and info buttons. The wheel lists CalculatorSequence.site7a or site7b, chosen by site7Type when
 * refreshData builds the adapter. Next saves the wheel's index, then either moves to position 7 or
 * ends the step sequence by calling the static calculationListener, depending on
 * CalculatorSequence.selectedItemSite2Left. That listener is handed in through newInstance, so the
 * factory must run before next can start a calculation. Back always returns to position 5.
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

public class CalcSite7Fragment extends Fragment {

	private static final String KEY_POSITION = "position";
	/**
	 * Static, so every instance shares it and each newInstance call replaces it; next uses
	 * whichever listener was passed last. It is not kept in the arguments Bundle, so a fragment
	 * the framework recreates relies on the static still holding a value.
	 */
	static OnCalculationStartListener.calculationListener calculationListener; 
	TextView infoBtn, backBtn, nextBtn;
	private WheelView paramWheel; 

	/**
	 * Unlike the position, the listener is written to the static field rather than the arguments.
	 */
	static CalcSite7Fragment newInstance(int position, OnCalculationStartListener.calculationListener listener) {
		CalcSite7Fragment frag = new CalcSite7Fragment();
		calculationListener = listener;
		Bundle args = new Bundle();
		args.putInt(KEY_POSITION, position);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View result=inflater.inflate(R.layout.calcsite7, container, false);

		paramWheel = (WheelView) result.findViewById(R.id.calc_p7_wheel);

		// Two rows are visible and the first item is selected; refreshData resets it to 0 again
		// after attaching the adapter.
		paramWheel.setVisibleItems(2);
		paramWheel.setCurrentItem(0);

		TextView overviewText = (TextView) result.findViewById(R.id.site7_overview_text);
		overviewText.setMovementMethod(new ScrollingMovementMethod());
		
		// The wheel's direct parent in calcsite7 must be a LinearLayout, or the cast throws
		// ClassCastException.
		if (CalculatorSequence.isSetPadding) {
			((LinearLayout)paramWheel.getParent()).setPadding(Constants.leftPadding, 0, Constants.rightPadding, 0);
		}
		
		// Overrides the layout's wheel height with CalculatorSequence.wheelHeight through the
		// wheel's existing layout params.
		paramWheel.getLayoutParams().height = CalculatorSequence.wheelHeight;


		infoBtn = (TextView) result.findViewById(R.id.site7_info_text);
		backBtn = (TextView) result.findViewById(R.id.site7_backbtn);
		nextBtn = (TextView) result.findViewById(R.id.site7_nextbtn); 

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back does not save the wheel's choice; it only moves to position 5.
				CalcMainFragment.setSitePosition(5, Constants.CALCULATOR_BACK);
			}
		});

		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set site 7 item
				CalculatorSequence.setSite7Item(paramWheel.getCurrentItem());

				// The choice is saved first in both branches. A selectedItemSite2Left of 0 moves
				// on to position 7; any other value, such as 1, starts the calculation instead.
				if (CalculatorSequence.selectedItemSite2Left==0) {
					CalcMainFragment.setSitePosition(7, Constants.CALCULATOR_NEXT);
				} else { // Site 7 is last
					// The calculation starts straight from this page. calculationListener must have
					// been set through newInstance, or this throws.
					calculationListener.onCalculationStart();
				}

			}
		});

		infoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// site7Type must be non-null since equals is called on it; any value other than
				// "7a" shows the site7b text.
				if (CalculatorSequence.site7Type.equals("7a")) {
					CalcInfoPage infoPage=new CalcInfoPage(getActivity(), 
							getString(R.string.site7a_info));
					infoPage.config();
				} else {
					CalcInfoPage infoPage=new CalcInfoPage(getActivity(), 
							getString(R.string.site7b_info));
					infoPage.config();
				}
			} 
		});
		
		TextView title = (TextView) result.findViewById(R.id.calcsite7_title); 
		Context c = getActivity();

		// The title and buttons get the regular face; the overview alone gets the medium face.
		title.setTypeface(Typefaces.get(c));
		backBtn.setTypeface(Typefaces.get(c));
		nextBtn.setTypeface(Typefaces.get(c));
		infoBtn.setTypeface(Typefaces.get(c));
		overviewText.setTypeface(Typefaces.getMedium(c));

		refreshSite7();

		return result;
	}

	/**
	 * A fresh adapter picks up the current site7Type; the selection returns to 0 so an index from
	 * the previous array is not reused.
	 */
	private void refreshData() {
		paramWheel.setCurrentItem(0);
		paramWheel.setViewAdapter(new WheelAdapter(getActivity()));
	}

	/**
	 * paramWheel is only set in onCreateView, which calls this too, so calling it before the view
	 * exists throws NullPointerException.
	 */
	public void refreshSite7() {
		refreshData();
	}

	/**
	 * Each string of the chosen array is written into the wheel_scaffold_name TextView of an
	 * R.layout.calcwheel_layout row.
	 */
	private class WheelAdapter extends AbstractWheelTextAdapter {
		String[] paramValues = null;
		protected WheelAdapter(Context context) {
			super(context, R.layout.calcwheel_layout, NO_RESOURCE);

			// Fixed at construction: "7a" selects site7a, anything else site7b. A later change to
			// site7Type needs refreshSite7 to show.
			if (CalculatorSequence.site7Type.equals("7a")) {
				paramValues = CalculatorSequence.site7a;
			} else {
				paramValues = CalculatorSequence.site7b;
			}

			setItemTextResource(R.id.wheel_scaffold_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			// Empty arrays give an empty wheel; a null array throws here.
			return paramValues.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			// The index is not checked and must lie in [0, paramValues.length).
			return paramValues[index];
		}
	}
}
