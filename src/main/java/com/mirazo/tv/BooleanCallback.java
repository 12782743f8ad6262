/*
 * Reports success or failure; AdbHandler invokes it on the main looper for message 101.
 */
package com.mirazo.tv;

public interface BooleanCallback {
    void onResult(boolean success);
}
