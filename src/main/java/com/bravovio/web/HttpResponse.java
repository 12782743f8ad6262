/*
 * Holds one HTTP reply's code, body and headers; isSuccess accepts 200 to 299, so 204 passes and
 * 304 fails.
 */
package com.bravovio.web;

public class HttpResponse {
	public int code;
	public String body;
	/**
	 * Header names and values in turn.
	 */
	public String[] headers;

	public HttpResponse(int code, String body, String[] headers) {
		this.code = code;
		this.body = body;
		this.headers = headers;
	}

	public boolean isSuccess() {
		return code >= 200 && code < 300;
	}
}
