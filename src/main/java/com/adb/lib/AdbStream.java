/*
 * Holds the client side of one multiplexed ADB stream. The reader thread pushes events in, and
 * caller threads block in readData or write until those events arrive. Every state change goes
 * through the object's monitor and ends with notifyAll, so each waiter rechecks its condition
 * after any event. Outgoing messages are built by adblib and written to the shared connection
 * stream.
 */
package com.adb.lib;

import com.tananaev.adblib.AdbProtocol;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayDeque;

/**
 * One ADB stream, known by our local id. The reader thread feeds it (setRemoteId, markOpen,
 * receive, acknowledge, markClosed) under its monitor; callers read and write it from their own
 * threads. Each write waits for the peer's OKAY to the previous one.
 */
public class AdbStream {
	private final OutputStream out;
	private final int localId;
	/**
	 * Stays 0 until setRemoteId runs, so any message sent before that carries remote id 0.
	 */
	private int remoteId;
	/**
	 * Set by markOpen and cleared by each write, so at most one WRTE is ever waiting for its OKAY.
	 */
	private boolean writeReady;
	private boolean closed;
	private final ArrayDeque<byte[]> received = new ArrayDeque<byte[]>();

	public AdbStream(OutputStream out, int localId) {
		this.out = out;
		this.localId = localId;
	}

	public synchronized void setRemoteId(int remoteId) {
		this.remoteId = remoteId;
	}

	/** The peer's OKAY: the stream is open and takes the next write. */
	public synchronized void markOpen() {
		writeReady = true;
		notifyAll();
	}

	public synchronized void receive(byte[] data) {
		received.add(data);
		notifyAll();
	}

	/** Tells the peer that its WRTE was taken. */
	public void acknowledge() throws IOException {
		send(AdbProtocol.generateReady(localId, remoteId));
	}

	public synchronized void markClosed() {
		closed = true;
		notifyAll();
	}

	/** Closed once the peer closed the stream and every received block was read. */
	public synchronized boolean isClosed() {
		return closed && received.isEmpty();
	}

	/** Blocks until data arrives; gives an empty block once the stream is closed. */
	public synchronized byte[] readData() throws InterruptedException {
		while (received.isEmpty() && !closed) {
			wait();
		}
		// The queue is drained before the empty array is returned, so blocks that arrived before
		// markClosed are still read.
		return received.isEmpty() ? new byte[0] : received.remove();
	}

	public synchronized void write(byte[] data, int length) throws IOException, InterruptedException {
		while (!writeReady && !closed) {
			wait();
		}
		if (closed) {
			throw new IOException("stream closed");
		}
		writeReady = false;
		// Only the first length bytes are sent, so callers may pass a larger reusable buffer; a
		// length beyond data.length makes arraycopy throw.
		byte[] payload = new byte[length];
		System.arraycopy(data, 0, payload, 0, length);
		send(AdbProtocol.generateWrite(localId, remoteId, payload));
	}

	public synchronized void close() throws IOException {
		// A stream already closed by the peer or by an earlier call sends no CLSE, but notifyAll
		// still wakes any waiting reader or writer.
		if (!closed) {
			closed = true;
			send(AdbProtocol.generateClose(localId, remoteId));
		}
		notifyAll();
	}

	private void send(byte[] message) throws IOException {
		out.write(message);
		out.flush();
	}
}
