/*
 * Passes a finished HttpThread's response to its callback on the handler's Looper thread; message
 * code 100 carries the HttpResponse, and other codes are ignored.
 */
package com.mirazo.tvremotecontrol.utils;

import android.os.Handler;
import android.os.Message;

class HttpHandler extends Handler {
	private HttpThread thread;

	HttpHandler(HttpThread thread) {
		this.thread = thread;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			if (thread.callback != null) {
				HttpResponse response = (HttpResponse) msg.obj;
				thread.callback.onResponse(thread.url, response);
			}
			break;
		}
	}
}
