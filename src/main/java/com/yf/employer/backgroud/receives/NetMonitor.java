/*
 * Receives connectivity broadcasts and keeps a process-wide flag that says whether mobile data or
 * Wi-Fi is connected. BaseActivity.httpRequest reads this flag before it sends any request.
 */
package com.yf.employer.backgroud.receives;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yf.employer.YFApplication;

public class NetMonitor extends BroadcastReceiver {
	/**
	 * Starts true, so requests are allowed until a broadcast reports that there is no connection.
	 */
	public static boolean NET_ENABLE = true;
	private NetworkInfo gprs;
	private NetworkInfo wifi;
	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		 gprs = connectManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		 wifi = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		 //只有在两个条件都没成功
		 // a device without a mobile radio (or without Wi-Fi) gives null for that type
		if ((gprs == null || !gprs.isConnected()) && (wifi == null || !wifi.isConnected())) {
			// Logs only on the change from connected to disconnected, so repeated no-network
			// broadcasts stay quiet.
			if (NET_ENABLE) {
				NET_ENABLE = false;
				YFApplication.YFLog.i("xjj", "net closed!!");
			} 
		} else {
			NET_ENABLE = true;
			YFApplication.YFLog.i("xjj", "net connected!!");
		}
	}

}
