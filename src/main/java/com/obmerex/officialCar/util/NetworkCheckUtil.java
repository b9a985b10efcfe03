/*
 * Reports whether the device has an active network that is connected, by asking
 * ConnectivityManager for its active NetworkInfo.
 */
package com.obmerex.officialCar.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkCheckUtil {
	/**
	 * 网络是否已连接
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// A null active network means none is up, which gives false. The call needs the
		// ACCESS_NETWORK_STATE permission.
		return networkInfo != null && networkInfo.isConnected();
	}
}
