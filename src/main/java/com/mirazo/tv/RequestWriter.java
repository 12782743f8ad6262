/*
 * Writer loop for XiaomiTvConnection. It drains the shared pendingRequests queue onto the socket
 * and about once a second queues a getIdentityInfo request whose reply updates lastPongTime. Five
 * seconds without a recorded reply, a failed write or an interrupt ends it with message 1001 to
 * the connection's handler.
 */
package com.mirazo.tv;

import java.io.IOException;
import java.io.OutputStream;

class RequestWriter implements Runnable {
    final XiaomiTvConnection owner;
    /**
     * Set when the writer object is built, together with its connection, so the first five-second
     * window counts from then and not from the socket connecting.
     */
    long lastPongTime = System.currentTimeMillis();

    RequestWriter(XiaomiTvConnection owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        long startTime = System.currentTimeMillis();

        while (true) {
            if (owner.socket != null) {
                try {
                    OutputStream outputStream = owner.socket.getOutputStream();
                    // Requests are written in the order they were queued, each as one packet from
                    // buildRequestPacket.
                    while (owner.pendingRequests.size() > 0) {
                        Request request;
                        synchronized (owner.pendingRequests) {
                            request = owner.pendingRequests.remove(0);
                        }
                        byte[] packet = XiaomiTvConnection.buildRequestPacket(request.id, request.method, request.args);
                        outputStream.write(packet);
                        outputStream.flush();
                    }
                } catch (IOException e) {
                    break;
                }
            }
            try {
                Thread.sleep(10L);
                long currentTime = System.currentTimeMillis();
                final long duration = 5 * 1000;
                if (currentTime - this.lastPongTime > duration) {
                    break;
                }
                // duration/5 is 1000 ms, so a keep-alive request is queued about once per second.
                if(currentTime - startTime > duration/5) {
                    startTime = currentTime;
                    owner.sendRequest("getIdentityInfo", new LastSeenCallback(this));
                }
            } catch (InterruptedException e) {
                break;
            }
        }

        owner.handler.sendMessage(owner.handler.obtainMessage(1001));
    }
}
