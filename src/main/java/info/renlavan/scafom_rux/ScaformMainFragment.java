/*
 * Inflates the about-us layout and applies the shared typefaces, the regular face to the header
 * and the medium face to both body text views. It keeps no state of its own and reads no data, so
 * each new view is built the same way.
 */
package info.renlavan.scafom_rux;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ScaformMainFragment extends BaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.scaform_aboutus_fragment, container, false);
		TextView header = (TextView) view.findViewById(R.id.aboutus_header);
		TextView t = (TextView) view.findViewById(R.id.about_us_text1);
		TextView t1 = (TextView) view.findViewById(R.id.about_us_text2);
		header.setTypeface(Typefaces.get(getActivity()));
		t.setTypeface(Typefaces.getMedium(getActivity()));
		t1.setTypeface(Typefaces.getMedium(getActivity()));
		return view;
	}
}
