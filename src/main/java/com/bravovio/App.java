/*
 * Application subclass that stores itself in a static field, so code without a Context can reach
 * one. It also registers NetworkStateReceiver for connectivity broadcasts.
 */
package com.bravovio;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Application base: keeps the instance as the global context and whether the network is up.
 */
public class App extends Application {
	private static App instance;
	/**
	 * True while the device has a connection; kept current by NetworkStateReceiver.
	 */
	public static boolean networkAvailable = true;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		NetworkStateReceiver receiver = new NetworkStateReceiver();
		registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// Calling the receiver directly sets networkAvailable from the current state at once,
		// instead of leaving it true until the first broadcast; the receiver never reads the null
		// intent.
		receiver.onReceive(this, null);
	}

	public static App getInstance() {
		// Null until onCreate has run.
		return instance;
	}

	public static Context getContext() {
		return instance;
	}
}
