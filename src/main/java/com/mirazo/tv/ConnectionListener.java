/*
 * Told when a TvConnection comes up or drops; AdbClient calls it through AdbHandler.
 */
package com.mirazo.tv;

public interface ConnectionListener {
    void onConnected(TvConnection connection);
    void onDisconnected(TvConnection connection);
}
