package com.mirazo.tv;

import android.util.Log;

import com.mirazo.tv.protocol.ControlMessage;

import java.io.IOException;
import java.net.DatagramPacket;
import java.nio.ByteBuffer;

class QxPacketSender implements Runnable {
    final RemoteControlClient owner;

    QxPacketSender(RemoteControlClient c) {
        this.owner = c;
    }

    private void sendPacket(ControlMessage packet) {
        if (owner.socket == null || packet == null)
            return;
        ByteBuffer b = ByteBuffer.allocate(508);
        packet.encode(b);
        DatagramPacket dp = new DatagramPacket(b.array(), b.limit(), packet.address, packet.port);
        try {
            owner.socket.send(dp);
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
            if (!owner.sentPackets.isEmpty()) {
                sendPacket((ControlMessage) owner.sentPackets.remove(0));
            }
            try {
                Thread.sleep(1L);
            } catch (InterruptedException e) {
                break;
            }
        }
    }
}
