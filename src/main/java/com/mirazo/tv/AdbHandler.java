/*
 * Handles ADB connection events on the main looper. 1000 comes from the read loop's CNXN. Each
 * loop posts 1001 as it exits, so this case can run twice, calling onDisconnected before tearing
 * the client down. Messages 100 and 101 carry a callback in obj, and arg1 of 1 means success.
 */
package com.mirazo.tv;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class AdbHandler extends Handler {

    final AdbClient owner;

    AdbHandler(AdbClient owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1000:
            if (owner.listener != null) {
                owner.listener.onConnected(owner);
            }
            break;
        case 1001:
            if (owner.listener != null) {
                owner.listener.onDisconnected(owner);
            }
            owner.disconnect();
            break;
        case 100:
            ((ConnectCallback) msg.obj).onResult(msg.arg1 == 1);
            break;
        case 101:
            ((BooleanCallback) msg.obj).onResult(msg.arg1 == 1);
            break;
        }
    }
}
