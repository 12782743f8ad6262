package com.mirazo.tvremotecontrol.data;

import android.content.Context;

/**
 * One cached value, its load time, and the id of the single request in flight (-1 means none).
 */
public abstract class CacheEntry <T> {
	T value = null;
	
	long timestamp = 0;
	int pendingRequest = -1;
	
	/**
	 * Cancels or results for any other pid are ignored, so an old reply cannot overwrite a newer
	 * request. Synchronized with getValue, so a task that finishes before getValue has stored its
	 * request id still finds it.
	 */
	public synchronized void cancelRequest(int pid) {
		if (pid == pendingRequest) {
			pendingRequest = -1;
		}
	}
	
	public synchronized void setResult(int pid, T value) {
		if (pid == pendingRequest) {
			pendingRequest = -1;
			this.value = value;
			timestamp = System.currentTimeMillis();
		}
	}
	
	public boolean isEmpty() {
		return value == null;
	}
	
	/**
	 * Values older than 12 hours (43,200,000 ms) are dropped. An empty entry with no request in
	 * flight starts one. Can return null while loading.
	 */
	public synchronized T getValue(Context context) {
		if (!isEmpty()) {
			long ts = System.currentTimeMillis() - 43200000L;
			if (timestamp < ts) {
				clear();
			}
		}
		if (isEmpty() && pendingRequest < 0) {
			pendingRequest = startRequest(context);
		}
		return this.value;
	}
	
	// Starts loading the value; returns the request id, or -1 if nothing was started.
	public abstract int startRequest(Context context);
	
	public synchronized void clear() {
		pendingRequest = -1;
		this.value = null;
	}

}
