/*
 * Runs the client's receive thread. It reads datagrams from the client's socket, parses those
 * coming from the client's address, and tracks sequence numbers to acknowledge packets and spot
 * repeats. Each message then becomes a state change on the client or a numbered message to its
 * main-thread handler. Between packets, woken by the 100 ms socket timeout, it re-queues pending
 * packets, sends hellos and marks the link lost after 5 seconds of silence. It writes the client's
 * connected, serverInfo, subClient and pendingPackets fields from this thread, locking only
 * pendingPackets.
 */
package com.mirazo.tv;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.SparseBooleanArray;

import com.mirazo.config.AppConstants;
import com.mirazo.model.AddressHolder;
import com.mirazo.tv.protocol.AckMessage;
import com.mirazo.tv.protocol.AppExitMessage;
import com.mirazo.tv.protocol.LoginMessage;
import com.mirazo.tv.protocol.ControlMessage;
import com.mirazo.tv.protocol.MultiFieldMessage;
import com.mirazo.tv.protocol.NoticeMessage;
import com.mirazo.tv.protocol.LoginRequestMessage;
import com.mirazo.tv.protocol.PlaybackStateMessage;
import com.mirazo.tv.protocol.RecordMessage;
import com.mirazo.tv.protocol.AppEnterMessage;
import com.mirazo.tv.protocol.ReceiptMessage;
import com.mirazo.tvremotecontrol.widget.PayItem;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.SocketTimeoutException;

class UdpReceiver implements Runnable {
	final RemoteControlClient client;
	/**
	 * Sequences received above the watermark; entries are removed as the contiguous run reaches
	 * them.
	 */
	private SparseBooleanArray receivedNumbers;
	/**
	 * Contiguous-run watermark sent back in each ack; it starts at 0, so sequence 1 extends it
	 * directly.
	 */
	private int maxContinuous;

	UdpReceiver(RemoteControlClient client) {
		this.client = client;
		this.receivedNumbers = new SparseBooleanArray();
		this.maxContinuous = 0;
	}

	private boolean isFromHost(DatagramPacket packet) {
		return this.client.address != null
				&& this.client.address.equals(packet.getAddress());
	}

	/**
	 * A sequence at or below the watermark, or already stored above it, counts as a repeat; types
	 * 1 to 4 never do.
	 */
	private boolean isDuplicate(ControlMessage m) {
		boolean result = false;
		// Packet types 1-4 carry no sequence number of their own.
		switch (m.getType()) {
		case 1:
		case 2:
		case 3:
		case 4:
			break;
		default:
			if (m.sequence <= this.maxContinuous) {
				result = true;
			} else if (this.receivedNumbers.get(m.sequence)) {
				result = true;
			}
			break;
		}
		return result;
	}

	private void handlePacket(ControlMessage m) {
		switch (m.getType()) {
		case 1:
		case 2:
		case 3:
		case 4:
			break;
		default:
			Log.v("jdoe", "received packet:" + m.toString());
			// Example: with the watermark at 3, sequence 5 arrives and is stored. Then 4 moves the
			// watermark to 4. When 7 arrives later it is stored, and the loop finds 5, removes it
			// and sets the watermark to 5.
			if (m.sequence == this.maxContinuous + 1) {
				this.maxContinuous = m.sequence;
			} else {
				this.receivedNumbers.put(m.sequence, Boolean.TRUE);
				int temp = maxContinuous + 1;
				while (receivedNumbers.get(temp)) {
					this.receivedNumbers.delete(temp);
					temp++;
				}
				this.maxContinuous = (temp - 1);
			}
			// Every numbered packet is acknowledged, repeats included, so a sender whose earlier
			// ack was lost gets another.
			sendAck(m);
			break;
		}
	}

	private void sendAck(ControlMessage m) {
		ReceiptMessage ack = new ReceiptMessage();
		ack.address = this.client.address;
		ack.port = client.port;
		// Carries both the watermark and the exact sequence; the receipt handling below uses the
		// same two fields to clear pending packets.
		ack.maxContinuous = this.maxContinuous;
		ack.receivedSequence = m.sequence;
		client.enqueuePacket(ack);
		Log.v("jdoe",
				"send received packet to " + client.host + ":" + client.port
						+ " with max number " + this.maxContinuous + " from "
						+ toString());
	}

	@Override
	public void run() {
		byte[] buffer = new byte[508];
		DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
		Thread.currentThread().setName("qx udp read");
		// Reset whenever a valid packet arrives, so the timers below measure time since the last
		// received packet.
		long lastSent = System.currentTimeMillis();
		long lastReceived = 0;
		while (!Thread.currentThread().isInterrupted()) {
			try {
				try {
					this.client.socket.receive(packet);
					// Datagrams from any other address are ignored, and so is everything while
					// client.address is null.
					ControlMessage m = isFromHost(packet) ? ControlMessage.parseDatagram(packet) : null;
					if (m != null) {
						Log.i("jdoe", "type = " + m.getType());
						// Taken before handlePacket moves the watermark; computed afterwards,
						// every new packet would test as a repeat.
						boolean duplicate = isDuplicate(m);
						handlePacket(m);
						lastSent = System.currentTimeMillis();
						if (m instanceof LoginRequestMessage) {
							Log.e("jdoe", " ----------received----------- ");
							RemoteControlClient.remoteListener.onAddress(m.port, m.address);
						} else if (m instanceof AckMessage) {
							Log.e("jdoe", " ----------sureLogin received-----------");
							Message message = client.handler.obtainMessage();
							message.what = 1005;
							message.sendToTarget();
						} else if (m instanceof RecordMessage) {
							// The text fields fill a Bundle for handler code 1004 and also
							// overwrite global AppConstants values, so the last such message wins.
							PayItem record = new PayItem();
							record.itemId = Integer.parseInt(((RecordMessage) m).text0);
							Message message = client.handler.obtainMessage();
							Bundle b = new Bundle();
							b.putString("itemId",((RecordMessage) m).text0);
							b.putString("userToken",((RecordMessage) m).text2);
							AddressHolder addressHolder = new AddressHolder();
							addressHolder.address = m.address;
							b.putSerializable("ip",addressHolder);
							b.putString("port",m.port + "");
							b.putString("extraData",((RecordMessage) m).text5);
							b.putString("gameToken",((RecordMessage) m).text1);
							AppConstants.setPackageName(((RecordMessage) m).text3);
							AppConstants.setGameCenterAppKey(((RecordMessage) m).text4);
							AppConstants.setAppName(((RecordMessage) m).text7);
							AppConstants.setAppKey(((RecordMessage) m).text8);
							message.setData(b);
							message.what = 1004;
							message.sendToTarget();
						}else if (m instanceof MultiFieldMessage) {
							// Same pattern as above with a different field layout, posted as code
							// 1007.
							PayItem record = new PayItem();
							record.itemId = Integer.parseInt(((MultiFieldMessage) m).text0);
							Message message = client.handler.obtainMessage();
							Bundle b = new Bundle();
							b.putString("itemId",((MultiFieldMessage) m).text0);
							b.putString("userToken",((MultiFieldMessage) m).text1);
							AddressHolder addressHolder = new AddressHolder();
							addressHolder.address = m.address;
							b.putSerializable("ip",addressHolder);
							b.putString("port",m.port + "");
							b.putString("extraData",((MultiFieldMessage) m).text4);
							AppConstants.setAccessToken(((MultiFieldMessage) m).text1);
							AppConstants.setPackageName(((MultiFieldMessage) m).text2);
							AppConstants.setAppKey(((MultiFieldMessage) m).text3);
							AppConstants.setAppName(((MultiFieldMessage) m).text11);
							AppConstants.setCallbackUrl(((MultiFieldMessage) m).text5);
							message.setData(b);
							message.what = 1007;
							message.sendToTarget();
						}else if (m instanceof NoticeMessage) {
							NoticeMessage notice = (NoticeMessage) m;
							Message message = client.handler.obtainMessage();
							Bundle b = new Bundle();
							b.putString("actionUrl", notice.notice);
							message.setData(b);
							message.what = 1006;
							message.sendToTarget();
						} else {
							// Only the messages handled below are skipped when repeated; the
							// branches above act again on every copy.
							if (duplicate) {
								continue;
							}
							if (m instanceof LoginMessage) {
								LoginMessage login = (LoginMessage) m;
								// Code 1000 is posted only when connected was false; later logins
								// just replace serverInfo.
								if (!client.connected) {
									client.connected = true;
									client.handler
											.sendMessage(client.handler
													.obtainMessage(1000));
								}
								client.serverInfo = login;
								client.serverInfo.admin = ((LoginMessage) m).admin;

								// Login replaces serverInfo, which the pending-packet removal
								// below reads, so resending happens after the swap.
								client.resendPending();
							} else if (m instanceof ReceiptMessage) {
								ReceiptMessage t = (ReceiptMessage) m;

								// The acknowledged watermark only moves up, so a late receipt with
								// a smaller maxContinuous leaves it unchanged.
								if (client.serverInfo != null
										&& client.serverInfo.ackedSequence < t.maxContinuous) {
									client.serverInfo.ackedSequence = t.maxContinuous;
								}
								// Scanning from the newest entry, at most one pending packet is
								// removed per receipt: the first that either matches the received
								// sequence or is at or below the watermark.
								if (t.receivedSequence > 0) {
									synchronized (client.pendingPackets) {
										for (int i = client.pendingPackets
												.size() - 1; i >= 0; i--) {
											if (client.pendingPackets
													.get(i).sequence == t.receivedSequence) {
												client.pendingPackets.remove(i);
												break;
											}
											if (client.serverInfo != null
													&& client.pendingPackets
													.get(i).sequence <= client.serverInfo.ackedSequence) {
												client.pendingPackets.remove(i);
												break;
											}
										}
									}
								}
								Log.v("jdoe", "packet received: UdpPacketReceived "
										+ t.maxContinuous + "-" + t.receivedSequence);
							} else if (m.getClass() == AppEnterMessage.class) {
								AppEnterMessage enter = (AppEnterMessage) m;
								// A different positive app port replaces any existing sub-client
								// with a fresh one on that port, started at once. A port equal to
								// this client's own is ignored, so a sub-client never spawns a
								// copy of itself.
								if ((enter.appPort != client.port)
										&& (enter.appPort > 0)) {
									if (client.subClient != null) {
										client.subClient.stop();
										client.subClient = null;
									}
									RemoteControlClient subClient = new RemoteControlClient(
											client.context, client.host,
											enter.appPort);
									client.subClient = subClient;
									client.subClient.start();
									Log.d("jdoe",
											"app with sdk entered: " + enter.appName
													+ " port: " + enter.appPort);
								}
							} else if (m.getClass() == AppExitMessage.class) {
								AppExitMessage exit = (AppExitMessage) m;
								// Stops and drops the sub-client whenever the message names a
								// different positive port; that port is not compared with the
								// sub-client's own.
								if ((exit.appPort != this.client.port)
										&& (exit.appPort > 0)) {
									if (client.subClient != null) {
										client.subClient.stop();
										client.subClient = null;
									}
									Log.d("jdoe", "app with sdk exit: "
											+ exit.appName + " port: " + exit.port);
								}
							} else if (m instanceof PlaybackStateMessage) {
								client.handler
										.sendMessage(client.handler
												.obtainMessage(
														1002,
														m));
								// Arms the 3-second playback watchdog checked below.
								lastReceived = System.currentTimeMillis();
							}
						}
					}
				} catch (SocketTimeoutException e) {
					// No packet within the socket timeout; run the periodic checks below.
				}
			} catch (IOException e) {
				// Any I/O error other than a timeout posts code 1001, and the loop carries on.
				e.printStackTrace();
				client.handler.sendMessage(client.handler
						.obtainMessage(1001));
			}
			long now = System.currentTimeMillis();

			// Example: after a playback state at t=10000 and none since, at t=13100 code 1003 is
			// posted once and the watchdog stays off until the next state message.
			if ((lastReceived > 0) && (now - lastReceived > 3000)) {
				client.handler.sendMessage(client.handler
						.obtainMessage(1003));
				lastReceived = 0l;
			}
			// The thresholds stack up. After 1.2 s without a packet, every pass both resends and
			// sends a hello. Past 5 s it also clears connected and posts code 1001. This repeats
			// roughly every 100 ms until a packet arrives.
			long dt = now - lastSent;
			if (dt > 50l) {
				client.resendPending();
			}
			if (dt > 1000l) {
				client.sendHello();
			}
			if (dt > 5000l) {
				client.connected = false;
				client.handler.sendMessage(client.handler
						.obtainMessage(1001));
			}
		}
	}
}
