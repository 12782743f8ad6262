/*
 * Holds the connection state for one host and serialises outgoing text commands. connect starts a
 * Probe thread, which sets the volatile connected flag and posts onConnected to the handler.
 * sendKey and sendMouse format text and queue it on a single-thread executor, so commands go out
 * in call order whether or not connected is set.
 */
package com.mirazo.tv;

import android.os.Handler;
import android.os.Looper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The link to TVs that take remote-control datagrams on UDP 9900 (letv). connect probes the port
 * and the link counts as connected once the TV answers from its own address. Keys and pointer
 * moves are sent as short text datagrams through LetvPacketSender, one sender thread in the order made.
 */
public class RemoteController implements TvConnection {
	static final int PORT = 9900;

	String host;
	private ConnectionListener callback;
	private Handler handler;
	/**
	 * The probe thread writes this flag while callers read it from other threads, hence volatile.
	 */
	private volatile boolean connected;
	private DatagramSocket probeSocket;
	private final ExecutorService sender = Executors.newSingleThreadExecutor();

	public RemoteController(String host) {
		this.host = host;
	}

	public void setCallback(ConnectionListener callback) {
		this.callback = callback;
	}

	/**
	 * Sends up to three probes, one second apart, from a background thread; the callback hears
	 * onConnected through the handler (the main looper's when none is given).
	 */
	public void connect(Handler handler) {
		this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
		new Thread(new Probe()).start();
	}

	public void disconnect() {
		// Closing the socket makes a pending receive throw, which ends the probe without a
		// callback.
		connected = false;
		if (probeSocket != null) {
			probeSocket.close();
		}
	}

	public boolean isConnected() {
		return connected;
	}

	public void sendKey(int keyCode, boolean isDown) {
		// For example, sendKey(23, true) sends the text "key:23:down".
		send("key:" + keyCode + ":" + (isDown ? "down" : "up"));
	}

	public boolean sendMouse(float x, float y, int action) {
		// Always returns true, since the datagram is only queued here.
		send("mouse:" + x + ":" + y + ":" + action);
		return true;
	}

	private void send(String text) {
		sender.execute(new LetvPacketSender(this, text.getBytes()));
	}

	private class Probe implements Runnable {
		@Override
		public void run() {
			Thread.currentThread().setName("remote controller probe");
			try {
				probeSocket = new DatagramSocket();
				probeSocket.setSoTimeout(1000);
				InetAddress address = InetAddress.getByName(host);
				byte[] ping = "ping".getBytes();
				DatagramPacket reply = new DatagramPacket(new byte[64], 64);
				// Stops after three tries or at the first reply that comes from the probed
				// address. A reply from any other address leaves connected false, and the loop
				// goes on.
				for (int i = 0; i < 3 && !connected; i++) {
					probeSocket.send(new DatagramPacket(ping, ping.length, address, PORT));
					try {
						probeSocket.receive(reply);
						connected = address.equals(reply.getAddress());
					} catch (java.net.SocketTimeoutException ignored) {
					}
				}
				probeSocket.close();
			} catch (Exception e) {
				return;
			}
			if (connected) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.onConnected(RemoteController.this);
						}
					}
				});
			}
		}
	}
}
