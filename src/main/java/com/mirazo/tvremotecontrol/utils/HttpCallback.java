/*
 * Receives the URL and the response of an asynchronous request made through HttpUtils.
 */
package com.mirazo.tvremotecontrol.utils;

public interface HttpCallback {
	void onResponse(String url, HttpResponse response);
}
