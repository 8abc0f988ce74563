/*
 * Builds the home screen: six tile layouts, each with a text label set in a shared typeface, all
 * sending taps to this fragment. A tap goes through onClick, which switches the hosting activity
 * to the matching tab by index rather than pushing a fragment itself. Each time the view is built,
 * the news state is also set to false.
 */
package info.renlavan.scafom_rux;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HomeMainFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * All six tiles share this fragment as their click listener. onClick tells them apart by view
	 * id, not by these fields.
	 */
	LinearLayout newsLayout, calcLayout, downloadLayout, contactLayout,
			infoLayout, scaformLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.homefragment, container, false);

		newsLayout = (LinearLayout) view.findViewById(R.id.home_newslayout);
		calcLayout = (LinearLayout) view.findViewById(R.id.home_calclayout);
		downloadLayout = (LinearLayout) view
				.findViewById(R.id.home_downloadlayout);
		contactLayout = (LinearLayout) view
				.findViewById(R.id.home_contactlayout);
		infoLayout = (LinearLayout) view.findViewById(R.id.home_infolayout);
		scaformLayout = (LinearLayout) view
				.findViewById(R.id.home_scaformlayout);

		newsLayout.setOnClickListener(this);
		calcLayout.setOnClickListener(this);
		downloadLayout.setOnClickListener(this);
		contactLayout.setOnClickListener(this);
		infoLayout.setOnClickListener(this);
		scaformLayout.setOnClickListener(this);

		// Each label below is restyled only when it already has a typeface and that typeface is
		// not equal to Typefaces.get(c). A label whose getTypeface() returns null keeps its style.
		// The same check is repeated for all six labels.
		Context c = getActivity();
		TextView newsText = (TextView) view.findViewById(R.id.home_news);
		if (newsText.getTypeface() != null) {
			if (!newsText.getTypeface().equals(Typefaces.get(c))) {
				newsText.setTypeface(Typefaces.get(c));
			}
		}

		TextView calcText = (TextView) view.findViewById(R.id.home_calc);
		if (calcText.getTypeface() != null) {
			if (!calcText.getTypeface().equals(Typefaces.get(c))) {
				calcText.setTypeface(Typefaces.get(c));
			}
		}

		TextView downloadText = (TextView) view.findViewById(R.id.home_download);
		if (downloadText.getTypeface() != null) {
			if (!downloadText.getTypeface().equals(Typefaces.get(c))) {
				downloadText.setTypeface(Typefaces.get(c));
			}
		}

		TextView contactText = (TextView) view.findViewById(R.id.home_contact);
		if (contactText.getTypeface() != null) {
			if (!contactText.getTypeface().equals(Typefaces.get(c))) {
				contactText.setTypeface(Typefaces.get(c));
			}
		}

		TextView infoText = (TextView) view.findViewById(R.id.home_info);
		if (infoText.getTypeface() != null) {
			if (!infoText.getTypeface().equals(Typefaces.get(c))) {
				infoText.setTypeface(Typefaces.get(c));
			}
		}
		TextView scaformText = (TextView) view.findViewById(R.id.home_scaform);
		if (scaformText.getTypeface() != null) {
			if (!scaformText.getTypeface().equals(Typefaces.get(c))) {
				scaformText.setTypeface(Typefaces.get(c));
			}
		}

		// This runs on every view creation, so false is passed again whenever the home fragment's
		// view is rebuilt, for example after its tab is reselected.
		NewsState.setNewsState(false);

		return view;
	}

	public void onClick(View v) {

		// Tile ids map to tab indices 1 to 6, in the order MainTabActivity.onCreate adds the news,
		// calc, download, contact, info and scafom tabs. Indices 5 and 6 are the tabs whose
		// indicators are set to GONE, so these tiles are a way to open them. Any other id falls to
		// default and does nothing.
		switch (v.getId()) {
		case R.id.home_newslayout:
			mActivity.setCurrentTabs(1);
			break;
		case R.id.home_calclayout:
			mActivity.setCurrentTabs(2);
			break;
		case R.id.home_downloadlayout:
			mActivity.setCurrentTabs(3);
			break;
		case R.id.home_contactlayout:
			mActivity.setCurrentTabs(4);
			break;
		case R.id.home_infolayout:
			mActivity.setCurrentTabs(5);
			break;
		case R.id.home_scaformlayout:
			mActivity.setCurrentTabs(6);
			break;

		default:
			break;
		}

	}
}
