/*
 * Callback with a single no-argument notification, onRefresh.
 */
package com.mirazo.tv;

public interface RefreshListener {
    public void onRefresh();
}
