/*
 * Moves from the welcome screen to MainActivity, asks LoginHelper to refresh the user profile, and
 * finishes the welcome activity so going back does not return to it.
 */
package com.mirazo.tvremotecontrol;

import android.content.Intent;

import com.client.sdk.LoginHelper;

class MainLaunchRunnable implements Runnable {
	final WelcomeActivity activity;

	MainLaunchRunnable(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final Intent i = new Intent(activity, MainActivity.class);
		activity.startActivity(i);
		LoginHelper.refreshUserProfile(activity);
		activity.finish();
	}
}
