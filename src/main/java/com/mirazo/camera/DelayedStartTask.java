package com.mirazo.camera;

import android.os.AsyncTask;

final class DelayedStartTask extends AsyncTask<Object, Object, Object> {

	final CameraStarter receiver;

	DelayedStartTask(CameraStarter context) {
		receiver = context;
	}

	@Override
	protected Object doInBackground(Object... obj) {
		try {
			Thread.sleep(0x1388L);
		} catch (InterruptedException interruptedexception) {
		}
		receiver.start();
		return null;
	}
}
