/*
 * Reports whether a mobile or wifi network is connected, using a Context set once by init.
 */
package com.lantanor.downloadmanager.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

	private static NetUtils _instance = null;

	private Context context = null;

	private NetUtils() {
	}

	public static NetUtils getInstance() {
		if (_instance == null)
			_instance = new NetUtils();

		return _instance;
	}

	/**
	 * Must be called before NetworkStatus, which dereferences this context.
	 */
	public void init(Context context) {
		this.context = context;
	}

	// Returns 1 for mobile, 2 for wifi, -1 when not connected
	public int NetworkStatus() {

		// getNetworkInfo is null for a network type the device lacks, hence the guards; mobile is
		// tested first, so 1 wins when both are connected.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo.State mobile = (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) ? cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() : null;
		NetworkInfo.State wifi = (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) ? cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() : null;

		if (mobile == NetworkInfo.State.CONNECTED)
			return 1;
		else if (wifi == NetworkInfo.State.CONNECTED)
			return 2;
		else
			return -1;
	}

}
