/*
 * Drains the owner's sendQueue on its own thread. Each ControlMessage is encoded into a 508-byte
 * buffer and sent as one UDP datagram to the message's address and port. The loop checks the queue
 * every millisecond until the thread is interrupted. A failed send posts message 1001 to the
 * owner's handler, which stops the threads and reports the disconnect.
 */
package com.mirazo.tv;

import android.util.Log;

import com.mirazo.tv.protocol.ControlMessage;

import java.io.IOException;
import java.net.DatagramPacket;
import java.nio.ByteBuffer;

class QxPacketSender implements Runnable {
    final RemoteControlClient owner;

    QxPacketSender(RemoteControlClient owner) {
        this.owner = owner;
    }

    private void sendPacket(ControlMessage packet) {
        // With no socket, a message already taken off the queue is dropped.
        if (owner.socket == null || packet == null)
            return;
        ByteBuffer buffer = ByteBuffer.allocate(508);
        packet.encode(buffer);
        // encode leaves the buffer flipped, so limit is the encoded length; a message must fit in
        // 508 bytes.
        DatagramPacket datagram = new DatagramPacket(buffer.array(), buffer.limit(), packet.address, packet.port);
        try {
            owner.socket.send(datagram);
        } catch (IOException e) {
            Log.v("", "write packet failed on: " + packet.toString());
            e.printStackTrace();
            owner.handler.sendMessage(owner.handler.obtainMessage(1001));
        }
    }

    @Override
    public void run() {
        Thread.currentThread().setName("qx udp read");
        while (!Thread.currentThread().isInterrupted()) {
            if (!owner.sendQueue.isEmpty()) {
                sendPacket(owner.sendQueue.remove(0));
            }
            try {
                Thread.sleep(1L);
            } catch (InterruptedException e) {
                break;
            }
        }
    }
}
