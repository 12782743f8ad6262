/*
 * Carries a finished request's outcome in public fields that the constructor fills as given;
 * HttpCallback.onResult receives it, and the tv callbacks cast data to their own model class.
 */
package com.bravovio.web;

import android.os.Bundle;

/**
 * What a request gave: data is the parsed object (or the body string when no class was given),
 * null when the request failed.
 */
public class HttpResult {
	public int flag;
	public Bundle cookie;
	public int status;
	public Object data;

	public HttpResult(int flag, Bundle cookie, int status, Object data) {
		this.flag = flag;
		this.cookie = cookie;
		this.status = status;
		this.data = data;
	}
}
