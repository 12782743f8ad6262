/*
 * Drives repeated autofocus on one camera with two fields under the object lock: active says a
 * focus is in progress, and pending holds the delayed restart. The constructor focuses at once,
 * onAutoFocus (called by the camera) queues one restart, and stop cancels both.
 */
package com.mirazo.camera;

import android.hardware.Camera;
import android.os.AsyncTask;
import android.util.Log;

/**
 * Keeps the camera focusing: each finished focus schedules the next start after a pause
 * (DelayedStartTask) until stop.
 */
final class AutoFocusLoop implements Camera.AutoFocusCallback {
	private static final String TAG = AutoFocusLoop.class.getSimpleName();

	private final Camera camera;
	private boolean active;
	private DelayedStartTask pending;

	AutoFocusLoop(Camera camera) {
		this.camera = camera;
		start();
	}

	synchronized void start() {
		// Cleared so that the next finished focus queues a new restart instead of finding the old
		// task.
		pending = null;
		if (active) {
			return;
		}
		active = true;
		try {
			camera.autoFocus(this);
		} catch (RuntimeException e) {
			// The camera may refuse to focus, e.g. while the preview is stopping.
			Log.w(TAG, "Unexpected exception while focusing", e);
			// With active reset and nothing queued, the loop rests until start is called again.
			active = false;
		}
	}

	@Override
	public synchronized void onAutoFocus(boolean success, Camera theCamera) {
		active = false;
		if (pending == null) {
			pending = new DelayedStartTask(this);
			pending.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	synchronized void stop() {
		if (pending != null) {
			pending.cancel(true);
			pending = null;
		}
		try {
			camera.cancelAutoFocus();
		} catch (RuntimeException e) {
			Log.w(TAG, "Unexpected exception while cancelling focusing", e);
		}
		active = false;
	}
}
