/*
 * Runs one blocking HttpUtils.request on its own thread and posts the response back through an
 * HttpHandler. The handler is created in the constructor, so it binds to the Looper of the thread
 * that builds the HttpThread. That thread therefore needs a Looper, and the callback runs there.
 */
package com.mirazo.tvremotecontrol.utils;

import java.util.Map;

class HttpThread extends Thread {
	private byte[] body;
	private HttpHandler handler;
	private String method;
	private int timeout;
	private Map<String, String> headers;

	String url;
	HttpCallback callback;

	HttpThread(String url, String method, byte[] outBuf, Map<String, String> headers, int timeout, HttpCallback callback) {
		this.url = url;
		this.method = method;
		this.body = outBuf;
		this.headers = headers;
		this.timeout = timeout;
		this.callback = callback;
		this.handler = new HttpHandler(this);
	}

	@Override
	public void run() {
		HttpResponse response = HttpUtils.request(url, method, body, headers, timeout);
		handler.sendMessage(handler.obtainMessage(100, response));
	}
}
