/*
 * Keeps at most one delayed finish posted on the main looper. Every restart removes the old one
 * before posting a new one 300,000 ms ahead, and onPause and shutdown only remove it.
 */
package com.mirazo.scan;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scanner after five minutes without a scan. The count restarts on each scan and on
 * resume, and stops while paused.
 */
public final class InactivityTimer {
	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable finishTask;

	public InactivityTimer(Activity activity) {
		this.finishTask = new FinishTask(activity);
		// The count starts as soon as the timer is made.
		onActivity();
	}

	public void onActivity() {
		handler.removeCallbacks(finishTask);
		handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
	}

	public void onPause() {
		handler.removeCallbacks(finishTask);
	}

	public void onResume() {
		onActivity();
	}

	public void shutdown() {
		// Call this on teardown, so that no finish runs afterwards.
		handler.removeCallbacks(finishTask);
	}

	static final class FinishTask implements Runnable {
		private final Activity activity;

		FinishTask(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.finish();
		}
	}
}
