/*
 * Static shortcuts that send synchronous requests and open raw streams through the shared
 * OkHttpConnector instance.
 */
package com.bravovio.web;

import java.io.InputStream;

public class HttpConnectUtils {

	public static HttpResponse connect(HttpRequest request) {
		return OkHttpConnector.getInstance().execute(request);
	}

	public static InputStream getConnectStream(HttpRequest request) {
		return OkHttpConnector.getInstance().openStream(request);
	}
}
