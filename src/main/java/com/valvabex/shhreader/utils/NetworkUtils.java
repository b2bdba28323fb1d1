/*
 * General availability is delegated to NetworkChecker. The Wi-Fi check repeats that lookup and
 * adds a type test.
 */
package com.valvabex.shhreader.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state: any connected network, or a connected Wi-Fi network.
 */
public class NetworkUtils {
	public static boolean isNetworkAvailable(Context context) {
		return NetworkChecker.isNetworkAvailable(context);
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Only the active network is checked, so a Wi-Fi network that is connected but not the
		// default reports false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
