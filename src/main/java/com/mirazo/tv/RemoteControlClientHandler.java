/*
 * Dispatches messages posted to the client's looper by their what code: connection up and lost,
 * playback state and stop, launch and refresh requests, a state URL, and connect results. Work
 * runs on the looper the handler was built with, so listener callbacks run there rather than on
 * the network threads. Playback cases go to every entry of owner.playbackListeners. Launch,
 * refresh and state cases go to static listeners on RemoteControlClient.
 */
package com.mirazo.tv;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.mirazo.model.AddressHolder;
import com.mirazo.tv.protocol.PlaybackStateMessage;
import com.bravovio.util.PreferenceStore;

class RemoteControlClientHandler extends Handler {
    final RemoteControlClient owner;

    RemoteControlClientHandler(RemoteControlClient client,Looper looper) {
        super(looper);
        this.owner = client;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 1000:
                if(owner.listener != null) {
                    owner.listener.onConnected(owner);
                }
                break;
            case 1001:
                // connection lost
                owner.stopThreads();
                // Listeners hear of the disconnect only after stopThreads has run.
                if(owner.listener != null) {
                    owner.listener.onDisconnected(owner);
                }
                Log.v("","qx udp connection lost");
                break;
            case 1002: {
                // obj must be a PlaybackStateMessage, and the same instance goes to every
                // listener.
                PlaybackStateMessage message = (PlaybackStateMessage) msg.obj;
                for (PlaybackListener listener : owner.playbackListeners) {
                    listener.onPlaybackState(message);
                }
                break;
            }
            case 1003:
                for (PlaybackListener listener : owner.playbackListeners) {
                    listener.onPlaybackStopped();
                }
                break;
            case 1004: {
                // Bundle keys read here: itemId; ip, which holds an AddressHolder; port, passed on
                // as quality; extraData, passed on as videoToken; and gameToken.
                Bundle data = msg.getData();
                String launchItemId = data.getString("itemId");
                data.getString("userToken");
                AddressHolder serverAddressAndPort = (AddressHolder) data.get("ip");
                String quality = data.getString("port");
                String videoToken = data.getString("extraData");
                String gameToken = data.getString("gameToken");
                PreferenceStore.getString(owner.context, "user_token", null);

                // appListener is static, so it must be set before a 1004 or 1007 arrives.
                RemoteControlClient.appListener.onLaunch(launchItemId, serverAddressAndPort, quality, videoToken, gameToken);
                break;
            }
            case 1005:
                RemoteControlClient.playerListener.onRefresh();
                break;
            case 1006: {
                Bundle data = msg.getData();
                RemoteControlClient.stateListener.onResult(data.getString("actionUrl"));
                break;
            }
            case 1007: {
                Log.e("tag","MESSAGE_TYPE_QX_APP_PAY");
                Bundle data = msg.getData();
                String launchItemId = data.getString("itemId");
                AddressHolder serverAddressAndPort = (AddressHolder) data.get("ip");
                String quality = data.getString("port");
                String videoToken = data.getString("extraData");

                // Same as 1004 except that no game token is read and null is passed in its place.
                RemoteControlClient.appListener.onLaunch(launchItemId, serverAddressAndPort, quality, videoToken, null);
                break;
            }
            case 100: {
                // arg1 of 1 means success; obj must be a ConnectCallback.
                ConnectCallback cb = (ConnectCallback) msg.obj;
                cb.onResult(msg.arg1 == 1);
                break;
            }
        }
    }
}
