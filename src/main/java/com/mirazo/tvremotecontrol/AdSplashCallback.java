package com.mirazo.tvremotecontrol;

class AdSplashCallback implements com.bravovio.ad.g {
	final WelcomeActivity activity;

	AdSplashCallback(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(int arg0) {
		// Leaves one second before skipRunnable runs.
		activity.welcomeView.postDelayed(activity.skipRunnable, 1000);
	}

	@Override
	public void a(int arg0, int arg1) {
		activity.adDismissed = true;
	}

	@Override
	public void a(String arg0) {

	}

	@Override
	public void b(int arg0) {
		activity.handler.removeCallbacks(activity.skipRunnable);
	}

	@Override
	public void c(int arg0) {
		// skipRunnable runs here at once only if a(int, int) has not already set adDismissed.
		if (!activity.adDismissed) {
			activity.skipRunnable.run();
		}
	}

	@Override
	public void d(int arg0) {

	}
}
