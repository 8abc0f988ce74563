/*
 * Collects one or two typed values for a calculator step, depending on
 * CalculatorSequence.site4Type: with "4b" only the first box is shown, otherwise both are. The
 * next button checks the inputs, hides the keyboard, stores the values with
 * CalculatorSequence.setSite4Item and moves to site position 4 or 5; back returns to position 2 or
 * 1. Both directions branch on selectedItemSite2Left. refreshSite4 sets the overview text and the
 * box visibility, and onCreateView calls it only after every view is bound.
 */
package info.renlavan.scafom_rux;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CalcSite4Fragment extends Fragment {
	private static final String KEY_POSITION = "position";

	TextView infoBtn;
	TextView backBtn;
	TextView nextBtn;
	TextView overviewText;
	EditText input1;
	EditText input2;
	LinearLayout input2Layout;

	public CalcSite4Fragment() {
	}

	static CalcSite4Fragment newInstance(int position) {
		CalcSite4Fragment frag = new CalcSite4Fragment();
		Bundle args = new Bundle();
		args.putInt(KEY_POSITION, position);

		frag.setArguments(args);
		return frag;
	}

	public View onCreateView(LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.calcsite4, container, false);

		infoBtn = (TextView) result.findViewById(R.id.site4_info_text);
		backBtn = (TextView) result.findViewById(R.id.site4_backbtn);
		nextBtn = (TextView) result.findViewById(R.id.site4_nextbtn);
		input1 = (EditText) result.findViewById(R.id.calcsite4_input1);
		input2 = (EditText) result.findViewById(R.id.calcsite4_input2);
		input2Layout = (LinearLayout) result
				.findViewById(R.id.calcsite4_box2_layout);

		// Focus starts on the first box so typing goes there.
		input1.requestFocus();

		overviewText = (TextView) result.findViewById(R.id.site4_overview_text);
		overviewText.setMovementMethod(new ScrollingMovementMethod());

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// hide keyboard
				InputMethodManager mgr = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden only when a view in the activity has focus.
				if (mgr != null && getActivity().getCurrentFocus() != null) {
					mgr.hideSoftInputFromWindow(getActivity()
							.getCurrentFocus().getWindowToken(), 0);
				}

				// Left index 0 returns to site position 2; any other index returns to 1.
				if (CalculatorSequence.selectedItemSite2Left == 0)
					CalcMainFragment.setSitePosition(2,
							Constants.CALCULATOR_BACK);
				else
					CalcMainFragment.setSitePosition(1,
							Constants.CALCULATOR_BACK);

			}
		});

		nextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A blank or whitespace-only first input is refused. The second input is checked
				// only when site4Type is "4a", so with "4b" its empty value passes.
				if (input1.getText().toString().trim().length() == 0) {
					showMsg(getString(R.string.site4_input_error));
				} else {
					if (CalculatorSequence.site4Type.equals("4a")
							&& input2.getText().toString().trim().length() == 0) {
						showMsg(getString(R.string.site4_input_error));
					} else {

						// hide keyboard
						InputMethodManager mgr = (InputMethodManager) getActivity()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						if (mgr != null && getActivity().getCurrentFocus() != null) {
							mgr.hideSoftInputFromWindow(getActivity()
									.getCurrentFocus().getWindowToken(), 0);
						}

						// Both values are stored even when only one is required; with "4b" the
						// second value is the empty string set in refreshData. A value that is no
						// number, such as ".", is refused like an empty one.
						if (!CalculatorSequence.setSite4Item(input1.getText()
								.toString().trim(), input2.getText().toString()
								.trim())) {
							showMsg(getString(R.string.site4_input_error));
							return;
						}

						// Left index 0 goes on to site position 4; any other index goes to 5.
						if (CalculatorSequence.selectedItemSite2Left == 0)
							CalcMainFragment.setSitePosition(4,
									Constants.CALCULATOR_NEXT);
						else
							CalcMainFragment.setSitePosition(5,
									Constants.CALCULATOR_NEXT);
					}
				}
			}
		});

		infoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// hide keyboard
				InputMethodManager mgr = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (mgr != null && getActivity().getCurrentFocus() != null) {
					mgr.hideSoftInputFromWindow(getActivity()
							.getCurrentFocus().getWindowToken(), 0);
				}

				// "4a" shows the site4a info text, and any other type shows the site4b text.
				if (CalculatorSequence.site4Type.equals("4a")) {
					CalcInfoPage infoPage = new CalcInfoPage(getActivity(),
							getString(R.string.site4a_info));
					infoPage.config();
				} else {
					CalcInfoPage infoPage = new CalcInfoPage(getActivity(),
							getString(R.string.site4b_info));
					infoPage.config();
				}
			}
		});

		TextView title = (TextView) result.findViewById(R.id.calcsite4_title1);
		TextView title1 = (TextView) result.findViewById(R.id.calcsite4_title2);

		Context c = getActivity();

		title.setTypeface(Typefaces.get(c));
		title1.setTypeface(Typefaces.get(c));
		backBtn.setTypeface(Typefaces.get(c));
		nextBtn.setTypeface(Typefaces.get(c));
		infoBtn.setTypeface(Typefaces.get(c));
		overviewText.setTypeface(Typefaces.getMedium(c));

		refreshSite4();

		return result;
	}

	/**
	 * Shows msg in a dialog whose Ok button does nothing but close it.
	 */
	private void showMsg(String msg) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
		alertbox.setMessage(msg);
		alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		alertbox.show();

	}

	private void refreshData() {
		// input2 is cleared for both types, so a value from an earlier visit is not carried over.
		// INVISIBLE hides the second box but keeps its space, so the rest of the layout does not
		// shift.
		if (CalculatorSequence.site4Type.equals("4b")) {
			overviewText.setText(getString(R.string.site4b_overview));
			input2.setText("");
			input2Layout.setVisibility(View.INVISIBLE);
		} else {
			overviewText.setText(getString(R.string.site4a_overview));
			input2.setText("");
			input2Layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Public entry point that applies the type-dependent overview text and box visibility again.
	 */
	public void refreshSite4() {
		refreshData();
	}
}
