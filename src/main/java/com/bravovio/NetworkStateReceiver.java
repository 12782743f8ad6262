/*
 * Receiver that ignores the intent's contents and asks ConnectivityManager for the active network
 * on every call.
 */
package com.bravovio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Sets App.networkAvailable from the active network on each connectivity change.
 */
class NetworkStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service or no active network both count as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		App.networkAvailable = info != null && info.isConnected();
	}
}
