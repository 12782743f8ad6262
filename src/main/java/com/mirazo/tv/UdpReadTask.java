/*
 * Receives datagrams on UdpScanner's socket until the thread is interrupted or the socket is
 * closed. Each reply that parses as a LoginMessage becomes a TvDevice that is passed to
 * DeviceScanner.addOrUpdateDevice.
 */
package com.mirazo.tv;

import android.util.Log;

import com.mirazo.tv.protocol.ControlMessage;
import com.mirazo.tv.protocol.LoginMessage;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

class UdpReadTask implements Runnable {

    final UdpScanner udpScanner;

    UdpReadTask(UdpScanner udpScanner) {
        this.udpScanner = udpScanner;
    }

    @Override
    public void run() {
        Thread.currentThread().setName("qx udp scan read");
        // A single 508-byte buffer, the same size as the request UdpScanner sends, is reused for
        // every packet, and parseDatagram runs before the next receive overwrites it.
        byte[] buf = new byte[508];
        while (!Thread.currentThread().isInterrupted()) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                // The socket has a 100 ms timeout, so receive returns through
                // SocketTimeoutException often enough for the interrupt check to run.
                udpScanner.socket.receive(packet);
                Log.i("qx udp", "tv device found: " + packet.getAddress().toString());
                ControlMessage msg = ControlMessage.parseDatagram(packet);
                Log.i("qx udp", "tv device found: " + msg);
                if (msg instanceof LoginMessage) {
                    LoginMessage login = (LoginMessage) msg;
                    TvDevice td = new TvDevice();
                    td.address = packet.getAddress().getHostAddress();
                    // The reply's source port is stored as the device's tvPort.
                    td.tvPort = packet.getPort();
                    td.alias = login.name;
                    udpScanner.deviceScanner.addOrUpdateDevice(td);
                    Log.e("tv scanner", "tv found, now devices list is " + udpScanner.devices.toString());
                }
            } catch (SocketException e) {
                // Thrown once UdpScanner closes the socket, which ends the reader.
                break;
            } catch (SocketTimeoutException ignored) {
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
