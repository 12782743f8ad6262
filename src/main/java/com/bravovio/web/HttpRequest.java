/*
 * Builds a request through chained setters. The factories fix the method, addQuery appends
 * URL-encoded pairs to a private buffer, and getUriStr or getQuery expose that buffer depending on
 * the method. getUriKey derives the key for merging identical plain GETs from getUriStr, so any
 * change to getUriStr also changes merging.
 */
package com.bravovio.web;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * One HTTP request: URL, query pairs, body or form parts, headers and timeout. A GET sends the
 * query in the URL; a POST sends it as its body (see OkHttpConnector).
 */
public class HttpRequest {
	public String url;
	public String method;
	public boolean rewriteEnabled;
	public boolean tryHttps;
	public HttpHeader headers;
	public ArrayList<FormPart> formParts;
	/**
	 * setBody sets only bodyData; bodyOffset and bodyLength stay 0 unless assigned directly.
	 */
	public byte[] bodyData;
	public int bodyOffset;
	public int bodyLength;
	public String bodyText;
	/**
	 * Seconds; 0 keeps the connector's defaults.
	 */
	public int timeout;
	private final StringBuilder query = new StringBuilder();

	private HttpRequest(String url, String method) {
		this.url = url;
		this.method = method;
	}

	public static HttpRequest createGet(String url) {
		return new HttpRequest(url, "GET");
	}

	public static HttpRequest createPost(String url) {
		return new HttpRequest(url, "POST");
	}

	/**
	 * A null value adds nothing.
	 */
	public HttpRequest addQuery(String name, String value) {
		if (value != null) {
			if (query.length() > 0) {
				query.append('&');
			}
			// Name and value are both form-encoded and no separator comes before the first pair:
			// addQuery("q","a b") then addQuery("n",2) gives q=a+b&n=2.
			query.append(encode(name)).append('=').append(encode(value));
		}
		return this;
	}

	public HttpRequest addQuery(String name, int value) {
		return addQuery(name, String.valueOf(value));
	}

	public HttpRequest addQuery(String name, long value) {
		return addQuery(name, String.valueOf(value));
	}

	/**
	 * String.valueOf sends 1.0f as 1.0.
	 */
	public HttpRequest addQuery(String name, float value) {
		return addQuery(name, String.valueOf(value));
	}

	public HttpRequest addQuery(String name, boolean value) {
		return addQuery(name, String.valueOf(value));
	}

	/**
	 * The key the TV box gave, in hex, as the "sign" pair.
	 */
	public HttpRequest addSignQuery(String sign) {
		return addQuery("sign", sign);
	}

	public HttpRequest setTimeout(int seconds) {
		timeout = seconds;
		return this;
	}

	public HttpRequest setBody(byte[] body) {
		bodyData = body;
		return this;
	}

	public HttpRequest setSupportHttps(boolean support) {
		tryHttps = support;
		return this;
	}

	public HttpRequest addMultiPart(String name, File file, String contentType) {
		FormPart part = new FormPart();
		part.name = name;
		part.file = file;
		part.contentType = contentType;
		// The list is created only when a part is added, so formParts stays null for plain
		// requests, which getUriKey relies on.
		if (formParts == null) {
			formParts = new ArrayList<FormPart>();
		}
		formParts.add(part);
		return this;
	}

	/**
	 * The query pairs as "a=1&b=2", or null when there are none.
	 */
	public String getQuery() {
		return query.length() == 0 ? null : query.toString();
	}

	/**
	 * The URL to call: for a GET it carries the query.
	 */
	public String getUriStr() {
		// Only a POST leaves the query out of the URL; any method other than POST gets the query
		// appended.
		if ("POST".equals(method) || query.length() == 0) {
			return url;
		}
		// A URL of /p?x=1 with query a=2 gives /p?x=1&a=2, while /p gives /p?a=2.
		return url + (url.indexOf('?') < 0 ? '?' : '&') + query;
	}

	/**
	 * GETs to the same URI are merged while one runs; other requests never are (null).
	 */
	public String getUriKey() {
		return "GET".equals(method) && bodyData == null && formParts == null ? getUriStr() : null;
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java requires UTF-8 support, so this branch is not expected to run; if it did, the
			// string would be sent unencoded.
			return s;
		}
	}
}
