/*
 * Receives playback reports; RemoteControlClientHandler calls both methods on its looper for each
 * registered playback listener.
 */
package com.mirazo.tv;

import com.mirazo.tv.protocol.PlaybackStateMessage;

/**
 * onPlaybackState reports each playback state the TV sends; onPlaybackStopped follows when none
 * has come for three seconds.
 */
public interface PlaybackListener {
    void onPlaybackStopped();
    void onPlaybackState(PlaybackStateMessage state);
}
