package info.renlavan.scafom_rux;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Base of every tab page: keeps the hosting MainTabActivity and lets a page take the back key
 * before the activity's own handling.
 */
public class BaseFragment extends Fragment {
	public MainTabActivity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if this fragment is attached to any activity other
		// than MainTabActivity.
		mActivity = (MainTabActivity) activity;
	}

	/**
	 * Returns true when the page has handled the back key itself.
	 */
	public boolean onBackPressed() {
		return false;
	}
}
