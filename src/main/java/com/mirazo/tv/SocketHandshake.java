/*
 * Opens owner.primarySocket to port 6093 on owner.host and writes three handshake blocks, flushing
 * after each: XiaomiTvConnection's prefix and suffix, then the fixed bytes below. Any IOException
 * is swallowed, so a failed connect leaves primarySocket unchanged, and a failed write leaves it
 * assigned with the handshake partly sent.
 */
package com.mirazo.tv;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

class SocketHandshake implements Runnable {

    final XiaomiTvConnection owner;

    SocketHandshake(XiaomiTvConnection owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            owner.primarySocket = new Socket(owner.host, 6093);
            OutputStream os = owner.primarySocket.getOutputStream();
            os.write(XiaomiTvConnection.handshakePrefix);
            os.flush();
            os.write(XiaomiTvConnection.handshakeSuffix);
            os.flush();
            // final handshake message
            byte[] last = new byte[] { 100, 120, 100, 121, 58, 49, 58, 49, 53,
                    58, 53, 58, 50, 58, 116, 114, 117, 101, 58, 49, 58, 48 };
            os.write(last);
            os.flush();
        } catch (IOException ignored) {
        }
    }
}
