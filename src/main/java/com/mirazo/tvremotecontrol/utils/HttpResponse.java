/*
 * Holds the status, headers and raw body of one HTTP exchange. getText decodes the body once with
 * the platform default charset and caches the text; it returns null when there is no body.
 */
package com.mirazo.tvremotecontrol.utils;

import java.util.List;
import java.util.Map;

public class HttpResponse {
	public Map<String, List<String>> headers;
	public byte[] body;
	public int statusCode;
	private String text;

	public String getText() {
		if (text == null) {
			if (body != null) {
				text = new String(body);
			}
		}
		return text;
	}

	@Override
	public String toString() {
		return getText();
	}
}
