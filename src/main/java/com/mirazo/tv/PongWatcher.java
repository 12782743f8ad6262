/*
 * Background loop for QxUdpClient that probes the client's address over UDP and reports replies.
 * Each pass reopens the shared socket if it is missing or closed, sends a probe DeviceInfoMessage
 * to two ports, then waits up to a second for a reply; a LoginMessage reply is posted to the
 * client's handler as message 100. Passes are a second apart, and the loop ends on interrupt,
 * after which it closes the socket and clears the client's socket and watcherThread fields.
 */
package com.mirazo.tv;

import android.util.Log;

import com.mirazo.tv.protocol.DeviceInfoMessage;
import com.mirazo.tv.protocol.LoginMessage;
import com.mirazo.tv.protocol.ControlMessage;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;

class PongWatcher implements Runnable {
    final QxUdpClient owner;

    PongWatcher(QxUdpClient owner) {
        this.owner = owner;
    }

    /**
     * One message object is reused for both sends; only its port changes, and each sendPacket call
     * encodes it afresh.
     */
    private void sendPingPackets() {
        DeviceInfoMessage pingMessage = new DeviceInfoMessage();
        pingMessage.address = owner.address;
        pingMessage.probe = true;

        pingMessage.port = 7077;
        sendPacket(pingMessage);

        pingMessage.port = 8099;
        sendPacket(pingMessage);
    }

    private void sendPacket(ControlMessage packet) {
        if (this.owner.socket == null || packet == null) return;

        // The 508-byte size matches the receive buffer allocated in run.
        ByteBuffer buffer = ByteBuffer.allocate(508);
        packet.encode(buffer);
        DatagramPacket datagram = new DatagramPacket(buffer.array(), buffer.limit(), packet.address, packet.port);

        try {
            // Checked again because stop() on another thread can null the socket after the first
            // check.
            if (this.owner.socket != null) {
                this.owner.socket.send(datagram);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        DatagramPacket packet = new DatagramPacket(new byte[508], 508);
        Thread.currentThread().setName("qx udp protocal watcher");

        while (!Thread.currentThread().isInterrupted()) {
            try {
                if (this.owner.socket == null || this.owner.socket.isClosed()) {
                    this.owner.socket = new DatagramSocket();
                    // The one-second timeout lets receive return, so the loop can check for an
                    // interrupt and send fresh probes instead of blocking forever.
                    this.owner.socket.setSoTimeout(1000);
                }
                sendPingPackets();
                if (this.owner.socket != null) {
                    this.owner.socket.receive(packet);
                    ControlMessage message = ControlMessage.parseDatagram(packet);
                    if (message instanceof LoginMessage) {
                        Log.v(getClass().getSimpleName(),"pong packet received");
                        this.owner.handler.sendMessage(this.owner.handler.obtainMessage(100, message));
                    }
                }
            } catch (SocketTimeoutException | SocketException e) {
                // ignore
            } catch (IOException e) {
                // ignore
            }

            // An interrupt during this sleep exits the loop; an interrupt that arrives while
            // blocked in receive is seen here or at the next loop check.
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                break;
            }
        }

        if (this.owner.socket != null) {
            this.owner.socket.close();
        }
        this.owner.socket = null;
        this.owner.watcherThread = null;
    }
}
