/*
 * Shows the parameter step of the calculator: one wheel whose entries come from
 * CalculatorSequence.site3a or site3b, depending on site3Type, with back, next and info buttons.
 * refreshSite3 resets the wheel and attaches a new adapter, so the list follows the current
 * site3Type. The next button writes the chosen index to CalculatorSequence before moving to site
 * position 3.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class CalcSite3Fragment extends Fragment {

	private static final String KEY_POSITION = "position";

	private WheelView paramWheel;
	TextView infoBtn;
	TextView backBtn;
	TextView nextBtn;
	RelativeLayout layout;

	public CalcSite3Fragment() {
	}

	static CalcSite3Fragment newInstance(int position) {
		CalcSite3Fragment frag = new CalcSite3Fragment();
		Bundle args = new Bundle();
		args.putInt(KEY_POSITION, position);

		frag.setArguments(args);
		return frag;
	}

	public View onCreateView(LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.calcsite2, container, false);

		paramWheel = (WheelView) result.findViewById(R.id.calc_p2_wheel);
		paramWheel.setVisibleItems(2);
		paramWheel.setCurrentItem(0);

		infoBtn = (TextView) result.findViewById(R.id.site2_info_text);
		backBtn = (TextView) result.findViewById(R.id.site2_backbtn);
		nextBtn = (TextView) result.findViewById(R.id.site2_nextbtn);
		layout = (RelativeLayout) result.findViewById(R.id.site3_content_layout);

		TextView overviewText = (TextView) result
				.findViewById(R.id.site3_overview_text);
		overviewText.setMovementMethod(new ScrollingMovementMethod());
		// The padding and the wheel height come from shared values in CalculatorSequence and
		// Constants. The padding is applied to the wheel's parent LinearLayout.
		if (CalculatorSequence.isSetPadding) {
			LinearLayout ll = (LinearLayout) paramWheel.getParent();
			ll.setPadding(Constants.leftPadding, 0, Constants.rightPadding, 0);
		}

		paramWheel.getLayoutParams().height = CalculatorSequence.wheelHeight;

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back always goes to site position 1.
				CalcMainFragment.setSitePosition(1, Constants.CALCULATOR_BACK);
			}
		});

		nextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The wheel index is stored in CalculatorSequence before the position changes.
				CalculatorSequence.setSite3Item(paramWheel.getCurrentItem());

				CalcMainFragment.setSitePosition(3, Constants.CALCULATOR_NEXT);
			}
		});

		infoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens an info page with the site3_info text; config is called on it right after
				// it is built.
				CalcInfoPage infoPage = new CalcInfoPage(getActivity(),
						getString(R.string.site3_info));
				infoPage.config();
			}
		});

		TextView title = (TextView) result.findViewById(R.id.calcsite3_title);

		Context c = getActivity();

		title.setTypeface(Typefaces.get(c));
		backBtn.setTypeface(Typefaces.get(c));
		nextBtn.setTypeface(Typefaces.get(c));
		infoBtn.setTypeface(Typefaces.get(c));
		overviewText.setTypeface(Typefaces.getMedium(c));

		refreshSite3();

		return result;
	}

	private void refreshData() {
		// The current item is reset to 0 before the new adapter is attached, so the wheel starts
		// on its first entry on every refresh.
		paramWheel.setCurrentItem(0);
		paramWheel.setViewAdapter(new WheelAdapter(getActivity()));
	}

	public void refreshSite3() {
		refreshData();
	}

	/**
	 * Adapter for the parameter wheel
	 */
	private class WheelAdapter extends AbstractWheelTextAdapter {
		// Parameter values
		String[] paramValues;

		/**
		 * Constructor
		 */
		protected WheelAdapter(Context context) {
			super(context, R.layout.calcwheel_layout, NO_RESOURCE);
			// site3Type is read once, when the adapter is built: "3a" selects site3a and any other
			// value selects site3b. A later change to site3Type takes effect only through a new
			// adapter from refreshData.
			if (CalculatorSequence.site3Type.equals("3a"))
				paramValues = CalculatorSequence.site3a;
			else
				paramValues = CalculatorSequence.site3b;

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
