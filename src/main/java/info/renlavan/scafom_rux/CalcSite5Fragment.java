/*
 * Shows one calculator step: a wheel of text choices, a scrollable overview text, and back, next
 * and info buttons. The wheel lists CalculatorSequence.site5a or site5b, chosen by
 * CalculatorSequence.site5Type when refreshData builds the adapter. Next writes the wheel's
 * current index into CalculatorSequence before asking CalcMainFragment to change position. Back
 * changes position without saving anything. Padding and wheel height come from Constants and
 * CalculatorSequence, not from the layout alone.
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

public class CalcSite5Fragment extends Fragment {

	private static final String KEY_POSITION = "position";
	TextView infoBtn, backBtn, nextBtn;
	private WheelView paramWheel; 

	/**
	 * The position goes into the arguments Bundle, which the framework keeps when it recreates the
	 * fragment.
	 */
	static CalcSite5Fragment newInstance(int position) {
		CalcSite5Fragment frag = new CalcSite5Fragment();
		Bundle args = new Bundle();
		args.putInt(KEY_POSITION, position);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View result=inflater.inflate(R.layout.calcsite5, container, false);
		
		paramWheel = (WheelView) result.findViewById(R.id.calc_p5_wheel);
		// Two rows show at once and the selection starts on the first item; refreshData sets it to
		// 0 again after attaching the adapter.
		paramWheel.setVisibleItems(2);
		paramWheel.setCurrentItem(0);
		
		infoBtn = (TextView) result.findViewById(R.id.site5_info_text);
		backBtn = (TextView) result.findViewById(R.id.site5_backbtn);
		nextBtn = (TextView) result.findViewById(R.id.site5_nextbtn);
		
		TextView overviewText = (TextView) result.findViewById(R.id.site5_overview_text);
		overviewText.setMovementMethod(new ScrollingMovementMethod());
		
		// The cast needs the wheel's direct parent in calcsite5 to be a LinearLayout, or it throws
		// ClassCastException.
		if (CalculatorSequence.isSetPadding) {
			((LinearLayout)paramWheel.getParent()).setPadding(Constants.leftPadding, 0, Constants.rightPadding, 0);
		}
		// This overrides whatever height the layout gives the wheel, by changing its existing
		// layout params in place.
		paramWheel.getLayoutParams().height = CalculatorSequence.wheelHeight;
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The stored site 5 choice is left as it was; only the position moves, to 3.
				CalcMainFragment.setSitePosition(3, Constants.CALCULATOR_BACK);
			}
		});

		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The index is saved first, so the shared state already holds this choice when
				// position 5 is shown.
				CalculatorSequence.setSite5Item(paramWheel.getCurrentItem());
				CalcMainFragment.setSitePosition(5, Constants.CALCULATOR_NEXT);				
			}
		});


		infoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// site5Type must be non-null, since equals is called on it; any value other than
				// "5a" shows the site5b text.
				if (CalculatorSequence.site5Type.equals("5a")) {
					CalcInfoPage infoPage=new CalcInfoPage(getActivity(), 
							getString(R.string.site5a_info));
					infoPage.config();
				} else {
					CalcInfoPage infoPage=new CalcInfoPage(getActivity(), 
							getString(R.string.site5b_info));
					infoPage.config();
				}
			} 
		});

		TextView title = (TextView) result.findViewById(R.id.calcsite5_title); 
		Context c = getActivity();

		// The title and the three buttons use the regular face; only the overview text uses the
		// medium one.
		title.setTypeface(Typefaces.get(c));
		backBtn.setTypeface(Typefaces.get(c));
		nextBtn.setTypeface(Typefaces.get(c));
		infoBtn.setTypeface(Typefaces.get(c));
		overviewText.setTypeface(Typefaces.getMedium(c));


		refreshSite5();
		
		return result;
	}

	/**
	 * A new adapter is built each time so that it reads site5Type again. The selection goes back
	 * to 0, so an index picked in the old array is not kept for the new one.
	 */
	private void refreshData() {
		paramWheel.setCurrentItem(0);
		paramWheel.setViewAdapter(new WheelAdapter(getActivity()));
	}
	
	/**
	 * onCreateView also calls this, and paramWheel is only set there, so calling it before the
	 * view exists throws NullPointerException.
	 */
	public void refreshSite5() {
		refreshData();
	}

	/**
	 * Fills rows of R.layout.calcwheel_layout by writing each string into their
	 * wheel_scaffold_name TextView.
	 */
	private class WheelAdapter extends AbstractWheelTextAdapter {
		String[] paramValues = null;
		protected WheelAdapter(Context context) {
			super(context, R.layout.calcwheel_layout, NO_RESOURCE);
			
			// The array is fixed here: "5a" gives site5a and anything else gives site5b. A later
			// change to site5Type has no effect until refreshData builds a new adapter.
			if (CalculatorSequence.site5Type.equals("5a")) {
				paramValues = CalculatorSequence.site5a;
			} else {
				paramValues = CalculatorSequence.site5b;
			}

			setItemTextResource(R.id.wheel_scaffold_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			// An empty array gives an empty wheel, and a null one throws here.
			return paramValues.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			// The index is used as given, so it must lie in [0, paramValues.length).
			return paramValues[index];
		}
	}
}
