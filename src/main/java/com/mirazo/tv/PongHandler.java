/*
 * Runs on the looper it is given and turns message code 100, which PongWatcher posts with a
 * LoginMessage, into a call to the owning client's PongListener with that message's port and name.
 */
package com.mirazo.tv;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mirazo.tv.protocol.LoginMessage;

class PongHandler extends Handler {
    final QxUdpClient owner;

    PongHandler(QxUdpClient owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100: {
                LoginMessage message = (LoginMessage) msg.obj;
                if (this.owner.pongListener != null) {
                    this.owner.pongListener.onPong(message.port, message.name);
                }
                break;
            }
        }
    }
}
