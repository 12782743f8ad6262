package com.mirazo.tv;

import com.mirazo.tv.protocol.PlaybackStateMessage;

/**
 * onReady signals readiness. onDeviceFound reports each device as a PlaybackStateMessage.
 */
public interface ClientListener {
    void onReady();
    void onDeviceFound(PlaybackStateMessage device);
}
