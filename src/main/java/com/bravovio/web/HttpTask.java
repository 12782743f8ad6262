/*
 * A reusable worker task: setup fills in the request, the result class, the callback and the
 * caller's flag and cookie, execute fetches, and clear empties every field so setup can fill it
 * again. Extra callbacks are chained onto one task with addCallback, so a single fetch answers
 * them all.
 */
package com.bravovio.web;

import android.os.Bundle;

import com.bravovio.worker.WorkerTask;

/**
 * Runs one request on the web worker and sends itself to HttpTaskRunner's result handler, which
 * calls back on the main thread.
 */
class HttpTask extends WorkerTask {
	HttpRequest request;
	Class resultType;
	HttpCallback callback;
	int flag;
	Bundle cookie;
	String uriKey;
	int status;
	Object result;

	HttpTask(HttpRequest request, Class resultType, HttpCallback callback, int flag, Bundle cookie) {
		super(null);
		setup(request, resultType, callback, flag, cookie);
	}

	void setup(HttpRequest request, Class resultType, HttpCallback callback, int flag, Bundle cookie) {
		this.request = request;
		this.resultType = resultType;
		this.callback = callback;
		this.flag = flag;
		this.cookie = cookie;
		this.uriKey = request == null ? null : request.getUriKey();
		// Reset so that a refilled task does not carry the last fetch's outcome.
		this.status = 0;
		this.result = null;
	}

	/**
	 * A merged request's callback is called after the first one's, with the same result.
	 */
	void addCallback(HttpCallback other) {
		if (other == null) {
			return;
		}
		final HttpCallback first = callback;
		// Chaining nests pairs: adding B and then C to A gives ((A, B), C), so they run in the
		// order A, B, C.
		callback = first == null ? other : new CallbackPair(first, other);
	}

	void clear() {
		setup(null, null, null, 0, null);
	}

	@Override
	public void execute() {
		result = HttpTaskRunner.fetchObject(request, resultType);
		// A null result counts as failure: status is 0 when something came back and -1 when
		// nothing did.
		status = result != null ? 0 : -1;
		HttpTaskRunner.resultHandler.obtainMessage(0, this).sendToTarget();
	}

	private static class CallbackPair implements HttpCallback {
		private final HttpCallback first;
		private final HttpCallback second;

		CallbackPair(HttpCallback first, HttpCallback second) {
			this.first = first;
			this.second = second;
		}

		@Override
		public void onResult(HttpResult result) {
			// If first throws, second is not called.
			first.onResult(result);
			second.onResult(result);
		}
	}
}
