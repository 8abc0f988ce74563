/*
 * Shows one calculator step as a wheel of text choices with a scrollable overview and back, next
 * and info buttons. When refreshData builds the adapter, CalculatorSequence.site8Type selects
 * whether the wheel lists site8a or site8b. Next records the wheel's index with setSite8Item and
 * then asks CalcMainFragment for position 8. Back goes to position 6 without recording anything.
 * The info page shows one fixed text whatever the type.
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

public class CalcSite8Fragment extends Fragment {

	private static final String KEY_POSITION = "position";
	TextView infoBtn, backBtn, nextBtn;
	private WheelView paramWheel; 

	/**
	 * The position is placed in the arguments Bundle, which survives the framework recreating the
	 * fragment.
	 */
	static CalcSite8Fragment newInstance(int position) {
		CalcSite8Fragment frag = new CalcSite8Fragment();
		Bundle args = new Bundle();
		args.putInt(KEY_POSITION, position);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View result=inflater.inflate(R.layout.calcsite8, container, false);
		
		paramWheel = (WheelView) result.findViewById(R.id.calc_p8_wheel);
		// Shows two rows and starts on the first item; refreshData sets 0 once more after the
		// adapter is attached.
		paramWheel.setVisibleItems(2);
		paramWheel.setCurrentItem(0);
		
		infoBtn = (TextView) result.findViewById(R.id.site8_info_text);
		backBtn = (TextView) result.findViewById(R.id.site8_backbtn);
		nextBtn = (TextView) result.findViewById(R.id.site8_nextbtn);
		
		TextView overviewText = (TextView) result.findViewById(R.id.site8_overview_text);
		overviewText.setMovementMethod(new ScrollingMovementMethod());
		
		// ClassCastException follows unless the wheel sits directly inside a LinearLayout in
		// calcsite8.
		if (CalculatorSequence.isSetPadding) {
			((LinearLayout)paramWheel.getParent()).setPadding(Constants.leftPadding, 0, Constants.rightPadding, 0);
		}
		// The shared CalculatorSequence.wheelHeight wins over the layout's height, written into
		// the wheel's existing layout params.
		paramWheel.getLayoutParams().height = CalculatorSequence.wheelHeight;
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CalcMainFragment.setSitePosition(6, Constants.CALCULATOR_BACK);
			}
		});

		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The choice is stored before the position changes, so position 8 already sees it.
				CalculatorSequence.setSite8Item(paramWheel.getCurrentItem());
				CalcMainFragment.setSitePosition(8, Constants.CALCULATOR_NEXT);
			}
		});

		infoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The info text does not depend on site8Type: it is always site8_info.
				CalcInfoPage infoPage=new CalcInfoPage(getActivity(), 
					getString(R.string.site8_info));
				infoPage.config();
			} 
		});
		
		TextView title = (TextView) result.findViewById(R.id.calcsite8_title); 
		Context c = getActivity();

		// Regular face for the title and buttons, medium face for the overview text.
		title.setTypeface(Typefaces.get(c));
		backBtn.setTypeface(Typefaces.get(c));
		nextBtn.setTypeface(Typefaces.get(c));
		infoBtn.setTypeface(Typefaces.get(c));
		overviewText.setTypeface(Typefaces.getMedium(c));

		refreshSite8();
		
		return result;
	}

	/**
	 * The adapter is rebuilt to read site8Type again, and the selection is set to 0 so an index
	 * from the old array is not reused.
	 */
	private void refreshData() {
		paramWheel.setCurrentItem(0);
		paramWheel.setViewAdapter(new WheelAdapter(getActivity()));
	}
	
	/**
	 * It needs paramWheel, set only in onCreateView, so it throws NullPointerException before the
	 * view is created.
	 */
	public void refreshSite8() {
		refreshData();
	}

	/**
	 * Puts each string of the chosen array into the wheel_scaffold_name TextView of an
	 * R.layout.calcwheel_layout row.
	 */
	private class WheelAdapter extends AbstractWheelTextAdapter {
		String[] paramValues = null;
		protected WheelAdapter(Context context) {
			super(context, R.layout.calcwheel_layout, NO_RESOURCE);
			
			// site8Type must be non-null. "8a" selects site8a and any other value site8b, fixed
			// until refreshSite8 builds a new adapter.
			if (CalculatorSequence.site8Type.equals("8a")) {
				paramValues = CalculatorSequence.site8a;
			} else {
				paramValues = CalculatorSequence.site8b;
			}

			setItemTextResource(R.id.wheel_scaffold_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			// A null array throws here; an empty one gives a wheel without items.
			return paramValues.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			// Indexes outside [0, paramValues.length) throw ArrayIndexOutOfBoundsException.
			return paramValues[index];
		}
	}
}
