package com.mirazo.tvremotecontrol;

class AdSplashCallback implements com.bravovio.ad.AdListener {
	final WelcomeActivity activity;

	AdSplashCallback(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdFailed(int adType) {
		// Leaves one second before skipRunnable runs, in place of the 3 s one posted at start.
		// Posted on the activity's handler, so onAdReceived can still take it back.
		activity.handler.removeCallbacks(activity.skipRunnable);
		activity.handler.postDelayed(activity.skipRunnable, 1000);
	}

	@Override
	public void onAdStatusChanged(int adType, int status) {
		activity.adDismissed = true;
	}

	@Override
	public void onAdClicked(String schemeUri) {

	}

	@Override
	public void onAdReceived(int adType) {
		activity.handler.removeCallbacks(activity.skipRunnable);
	}

	@Override
	public void onAdShown(int adType) {
		// skipRunnable runs here at once only if onAdStatusChanged has not already set adDismissed.
		if (!activity.adDismissed) {
			activity.skipRunnable.run();
		}
	}

	@Override
	public void onAdDismissed(int adType) {

	}
}
