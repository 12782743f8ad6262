/*
 * Player states, sent in PlaybackStateMessage as bytes 0x01 to 0x04.
 */
package com.mirazo.tv.protocol;

public enum PlaybackState {
    PLAYING, PAUSED, BUFFERING, STOPPED
}
