/*
 * scanUdpSubnet runs on the scanner thread. It opens the socket, starts the reader thread, sends
 * the requests, then waits and closes the socket. run then interrupts the reader and sends message
 * 100 to the shared handler. The socket field is written here and read by UdpReadTask, so it must
 * be assigned before receiveThread starts.
 */
package com.mirazo.tv;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mirazo.tv.protocol.DeviceInfoMessage;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Sends one device-info request to every host of the local /24 on two ports. UdpReadTask collects
 * replies on the same socket for up to 10 seconds.
 */
class UdpScanner implements Runnable {
    DeviceScanner deviceScanner;
    private Handler handler;
    Context context;
    DatagramSocket socket;
    ArrayList<TvDevice> devices;
    /**
     * Created with the scanner but started only inside scanUdpSubnet; a Thread can be started
     * once, so each UdpScanner instance runs at most one scan.
     */
    private Thread receiveThread = new Thread(new UdpReadTask(this));

    UdpScanner(DeviceScanner deviceScanner) {
        this.deviceScanner = deviceScanner;
        this.handler = deviceScanner.handler;
        this.context = deviceScanner.context;
        this.devices = deviceScanner.devices;
    }

    public void scanUdpSubnet() {
        int localIP = deviceScanner.getLocalIp();
        if (localIP == 0) {
            new Handler(Looper.getMainLooper()).post(new UdpScanToast(this));
            return;
        }

        int ownHostNumber = (localIP >> 24) & 0xff;
        String subNet = String.format("%d.%d.%d.", localIP & 0xff, (localIP >> 8) & 0xff, (localIP >> 16) & 0xff);
        Log.d("tv scanner", "ip address of this mobile phone is: " + String.format("%d.%d.%d.%d", localIP & 0xff, (localIP >> 8) & 0xff, (localIP >> 16) & 0xff, (localIP >> 24) & 0xff) );
        ByteBuffer buffer = ByteBuffer.allocate(508);
        // The request is encoded once, and the same bytes go to every address and port.
        new DeviceInfoMessage(true).encode(buffer);

        // The 10 s window starts before sending: 2 ports × 252 hosts with at least 2 ms of sleep
        // each use about 1 s of it.
        long startTime = System.currentTimeMillis();
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(100);
            // Started only after socket is assigned, so the reader finds the open socket.
            receiveThread.start();
            int[] ports = {7077, 8099};
            for (int port : ports) {
                for (int i = 2; i < 0xFF; i++) {
                    if (i != ownHostNumber) {
                        try {
                            Thread.sleep(2);
                        } catch (InterruptedException e) {
                            // A stopped scan sends no more, and keeps the flag for the wait below.
                            Thread.currentThread().interrupt();
                            // This break leaves only the inner loop; the restored flag makes the
                            // next port's first sleep throw at once, so that port sends nothing
                            // either.
                            break;
                        }
                        InetSocketAddress tvDstAddress = new InetSocketAddress(subNet + i, port);
                        DatagramPacket packet = new DatagramPacket(buffer.array(), buffer.limit(), tvDstAddress);
                        socket.send(packet);
                    }
                }
            }
        } catch (Exception e) {
            // A send failure ends the sending for both ports; the wait below still runs.
            e.printStackTrace();
        }

        // Replies are collected until 10 s after the start, or until the scan is stopped; closing
        // the socket then ends the reader with a SocketException.
        while (true) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
            if ((System.currentTimeMillis() - startTime) >= 10 * 1000)
                break;
        }
        socket.close();
    }

    public void run() {
        Thread.currentThread().setName("qx scanner");
        try {
            scanUdpSubnet();
        } catch (Exception ignored) {
        }
        receiveThread.interrupt();
        // Message 100 also follows an early return for a missing local IP.
        handler.sendMessage(handler.obtainMessage(100));
    }
}
