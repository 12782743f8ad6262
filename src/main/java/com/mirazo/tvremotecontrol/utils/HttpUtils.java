/*
 * Makes HTTP requests with HttpURLConnection, either blocking through request or on a new
 * HttpThread through the async overloads, which deliver the result to a callback. Default headers
 * are merged with the caller's headers, and a body is written only for non-GET methods. Any
 * exception is printed and swallowed, so callers always get an HttpResponse. After an early
 * failure that response has statusCode 0 and a null body.
 */
package com.mirazo.tvremotecontrol.utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public class HttpUtils {

	public static HttpResponse request(String url, String method, byte[] outBuf, Map<String, String> headers, int timeout) {
		HttpResponse response = new HttpResponse();
		try {
			// Prepare headers
			Map<String, String> defaultHeaders = new HashMap<>();
			defaultHeaders.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
			defaultHeaders.put("Accept-Language", "en-US,en;q=0.8");
			defaultHeaders.put("Cache-Control", "no-cache");
			defaultHeaders.put("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_10_1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2251.0 Safari/537.36");

			// Caller headers replace any default with the same key, because they are put into the
			// map afterwards.
			if (headers != null) {
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					defaultHeaders.put(entry.getKey(), entry.getValue());
				}
			}

			URL localUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) localUrl.openConnection();
			conn.setRequestMethod(method);
			// timeout is in seconds, so 5 becomes 5000 ms. Only the connect phase is limited; no
			// read timeout is set here.
			conn.setConnectTimeout(timeout * 1000);
			// Output has to be enabled before connect. The same condition is checked again below
			// to decide whether the body is actually written.
			conn.setDoOutput(!"GET".equals(method) && outBuf != null && outBuf.length > 0);
			if (defaultHeaders != null && defaultHeaders.size() > 0) {
				for (Map.Entry<String, String> entry : defaultHeaders.entrySet()) {
					conn.addRequestProperty(entry.getKey(), entry.getValue());
				}
			}

			conn.connect();

			if (!"GET".equals(method) && outBuf != null && outBuf.length > 0) {
				OutputStream out = conn.getOutputStream();
				out.write(outBuf);
				out.flush();
				out.close();
			}

			// Fetch result
			response.statusCode = conn.getResponseCode();
			// Responses with status 400 or above expose their body only through the error stream,
			// because getInputStream throws for them.
			if (response.statusCode >= 400) {
				InputStream error = conn.getErrorStream();
				response.body = IOUtils.toByteArray(error);
				response.headers = conn.getHeaderFields();
				error.close();
			} else {
				InputStream in = conn.getInputStream();
				response.body = IOUtils.toByteArray(in);
				response.headers = conn.getHeaderFields();
				in.close();
			}
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}

	/**
	 * Returns at once; the caller's thread must have a Looper, because HttpThread creates its
	 * handler during construction.
	 */
	public static void requestAsync(String url, String method, byte[] outBuf, Map<String, String> headers, int timeout, HttpCallback callback) {
		Thread thread = new HttpThread(url, method, outBuf, headers, timeout, callback);
		thread.start();
	}

	public static void getAsync(String url, Map<String, String> headers, int timeout, HttpCallback callback) {
		requestAsync(url, "GET", null, headers, timeout, callback);
	}

	public static void getAsync(String url, Map<String, String> headers, HttpCallback callback) {
		// Without an explicit timeout, the connect timeout is 5 seconds.
		getAsync(url, headers, 5, callback);
	}

	public static void get(String url, HttpCallback callback) {
		getAsync(url, null, callback);
	}
}
