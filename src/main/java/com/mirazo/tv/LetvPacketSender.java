/*
 * Sends data as one UDP datagram to client.host at RemoteController.PORT, resolving the host on
 * each run. As a Runnable it can run off the main thread, and failures are only printed.
 */
package com.mirazo.tv;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

class LetvPacketSender implements Runnable {
	final RemoteController client;
	final byte[] data;

	LetvPacketSender(RemoteController client, byte[] data) {
		this.client = client;
		this.data = data;
	}

	@Override
	public void run() {
		try {
			DatagramSocket socket = new DatagramSocket();
			InetAddress address = InetAddress.getByName(client.host);
			DatagramPacket packet = new DatagramPacket(data, data.length,
					address, RemoteController.PORT);
			socket.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
