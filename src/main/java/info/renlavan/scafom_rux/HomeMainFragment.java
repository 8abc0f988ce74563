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

		Context c = getActivity();
		TextView tv1 = (TextView) view.findViewById(R.id.home_news);
		if (tv1.getTypeface() != null) {
			if (!tv1.getTypeface().equals(Typefaces.get(c))) {
				tv1.setTypeface(Typefaces.get(c));
			}
		}

		TextView tv11 = (TextView) view.findViewById(R.id.home_calc);
		if (tv11.getTypeface() != null) {
			if (!tv11.getTypeface().equals(Typefaces.get(c))) {
				tv11.setTypeface(Typefaces.get(c));
			}
		}

		TextView tv12 = (TextView) view.findViewById(R.id.home_download);
		if (tv12.getTypeface() != null) {
			if (!tv12.getTypeface().equals(Typefaces.get(c))) {
				tv12.setTypeface(Typefaces.get(c));
			}
		}

		TextView tv13 = (TextView) view.findViewById(R.id.home_contact);
		if (tv13.getTypeface() != null) {
			if (!tv13.getTypeface().equals(Typefaces.get(c))) {
				tv13.setTypeface(Typefaces.get(c));
			}
		}

		TextView tv14 = (TextView) view.findViewById(R.id.home_info);
		if (tv14.getTypeface() != null) {
			if (!tv14.getTypeface().equals(Typefaces.get(c))) {
				tv14.setTypeface(Typefaces.get(c));
			}
		}
		TextView tv15 = (TextView) view.findViewById(R.id.home_scaform);
		if (tv15.getTypeface() != null) {
			if (!tv15.getTypeface().equals(Typefaces.get(c))) {
				tv15.setTypeface(Typefaces.get(c));
			}
		}

		NewsState.setNewsState(false);

		return view;
	}

	public void onClick(View v) {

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
