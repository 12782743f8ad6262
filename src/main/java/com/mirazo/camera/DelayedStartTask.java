/*
 * Waits five seconds on a background thread, then starts the autofocus loop; an interrupted sleep
 * starts it early.
 */
package com.mirazo.camera;

import android.os.AsyncTask;

final class DelayedStartTask extends AsyncTask<Object, Object, Object> {

	final AutoFocusLoop autoFocus;

	DelayedStartTask(AutoFocusLoop autoFocus) {
		this.autoFocus = autoFocus;
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			Thread.sleep(0x1388L);
		} catch (InterruptedException e) {
		}
		autoFocus.start();
		return null;
	}
}
