/*
 * Single success flag; AdbHandler casts message 100's obj to this type.
 */
package com.mirazo.tv;

public interface ConnectCallback {

    void onResult(boolean success);
}
