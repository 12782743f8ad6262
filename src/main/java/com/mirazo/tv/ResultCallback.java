/*
 * Callback that receives an action URL string.
 */
package com.mirazo.tv;

public interface ResultCallback {
    public void onResult(String actionUrl);
}
