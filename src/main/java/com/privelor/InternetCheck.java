package com.privelor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network before a server call is made.
 */
public class InternetCheck {

	/**
	 * True when the active network is connected or connecting; false when there is none.
	 */
	public static boolean isInternetOn(Context context) {
		// getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A connecting network also counts as on, so a call made right after this can still fail.
		return info != null && info.isConnectedOrConnecting();
	}
}
