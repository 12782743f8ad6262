/*
 * Single-method callback that delivers a request's outcome as one HttpResult.
 */
package com.bravovio.web;

/**
 * Receives a request's result on the main thread.
 */
public interface HttpCallback {
	void onResult(HttpResult result);
}
