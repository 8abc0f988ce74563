/*
 * Tells whether the device's active network is connected.
 */
package info.renlavan.scafom_rux;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnection {

	/**
	 * True when the active network is connected.
	 */
	public boolean isonline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, and that counts as offline,
		// which is the state RunningApp.offline sets up.
		return info != null && info.isConnected();
	}
}
