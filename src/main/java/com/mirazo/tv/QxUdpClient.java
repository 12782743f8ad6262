/*
 * Holds the state that PongWatcher and PongHandler share: the UDP socket, the target address, the
 * watcher thread and the listener. start() stops any running watcher and launches a new one, and
 * replies reach the listener on the main looper.
 */
package com.mirazo.tv;

import android.os.Handler;
import android.os.Looper;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class QxUdpClient {
    private String host;

    DatagramSocket socket;
    InetAddress address;
    Thread watcherThread;
    Handler handler = new PongHandler(this, Looper.getMainLooper());
    PongListener pongListener;

    public QxUdpClient(String host) {
        this.host = host;
        try {
            // If the host cannot be resolved, address stays null.
            this.address = InetAddress.getByName(host);
        } catch (UnknownHostException e) {
        }
    }

    public void start() {
        stop();
        watcherThread = new Thread(new PongWatcher(this));
        watcherThread.start();
    }

    public void setPongListener(PongListener listener) {
        this.pongListener = listener;
    }

    public void stop() {
        // Interrupting ends the watcher loop; closing the socket below also breaks a receive that
        // is still pending.
        if(watcherThread != null && !watcherThread.isInterrupted()) {
            watcherThread.interrupt();
            watcherThread = null;
        }
        if (this.socket != null) {
            this.socket.close();
            this.socket = null;
        }
    }

}
