/*
 * Handles message 1 by attaching the activity to the current remote connection and passing it the
 * present connection state. Every other message is ignored.
 */
package com.mirazo.tvremotecontrol;

import android.os.Handler;
import android.os.Message;

import com.mirazo.tv.PlaybackListener;
import com.mirazo.tvremotecontrol.connection.ConnectionHolder;
import com.mirazo.tvremotecontrol.connection.DeviceConnectionListener;
import com.mirazo.tvremotecontrol.connection.RemoteConnectionManager;

class MainHandler extends Handler {
    final MainActivity activity;

    MainHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
        case 1:
            ConnectionHolder holder = ConnectionHolder.getInstance(activity);
            RemoteConnectionManager remote = holder.getConnection();
            // If there is no connection yet, nothing is registered.
            if (remote != null) {
                // The activity must implement both DeviceConnectionListener and PlaybackListener,
                // or these casts throw ClassCastException.
                remote.addConnectionListener((DeviceConnectionListener) activity);
                remote.addRemoteListener((PlaybackListener) activity);
                // Calling onConnected or onDisconnected right away lets the UI match the current
                // state without waiting for the next connection event.
                if (remote.isAnyConnected()) {
                    activity.onConnected(remote);
                } else {
                    activity.onDisconnected(remote);
                }
            }
            break;
        default:
            break;
        }
    }

}
