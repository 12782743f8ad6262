/*
 * Sends queued messages to the socket one at a time. It polls every 10 ms while the queue is
 * empty, no socket exists yet, or the client is not connected. An IOException or an interrupt ends
 * the loop, and it then posts 1001.
 */
package com.mirazo.tv;

import java.io.IOException;
import java.io.OutputStream;

class AdbWriteLoop implements Runnable {

    final AdbClient owner;

    AdbWriteLoop(AdbClient owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Thread.currentThread().setName("adb connection write");
        while (!Thread.currentThread().isInterrupted()) {
            OutputStream os = owner.getOutputStream();
            final byte[] msg = owner.writeQueue.peek();
            if (msg == null || os == null || !owner.isConnected()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    break;
                }
            }
            else {
                try {
                    // Only this loop takes from the queue, so this removes the message just
                    // peeked; if the write then fails, that message is lost.
                    owner.writeQueue.remove();
                    os.write(msg);
                    os.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
        owner.handler.sendMessage(owner.handler
                .obtainMessage(1001));
    }
}
