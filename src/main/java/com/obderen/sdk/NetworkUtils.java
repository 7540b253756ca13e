package com.obderen.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks for the AppWall, banner and install tracking.
 */
class NetworkUtils {

	/**
	 * A null NetworkInfo, meaning no active network, counts as not connected.
	 */
	static boolean isConnected(Context context) {

		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();

		return info != null && info.isConnected();
	}
}
