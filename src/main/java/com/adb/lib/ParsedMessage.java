/*
 * Reads one ADB message either from a blocking stream or from a buffer that may hold only part of
 * a message. Both paths share readHeader for the six header ints and then copy payloadLength bytes
 * of payload.
 */
package com.adb.lib;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One ADB message: the 24-byte little-endian header (command, arg0, arg1, payload length,
 * checksum, magic) and its payload.
 */
public class ParsedMessage {
	public int command;
	public int arg0;
	public int arg1;
	public int payloadLength;
	public int checksum;
	public int magic;
	public byte[] payload;

	/**
	 * Blocks until a whole message is read; throws when the stream ends.
	 */
	public static ParsedMessage parse(InputStream in) throws IOException {
		byte[] header = new byte[24];
		DataInputStream din = new DataInputStream(in);
		// readFully throws EOFException on a short stream, so a half-filled message is never
		// returned.
		din.readFully(header);
		ParsedMessage msg = readHeader(ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN));
		// A negative length from a corrupt header makes this allocation throw
		// NegativeArraySizeException.
		msg.payload = new byte[msg.payloadLength];
		din.readFully(msg.payload);
		return msg;
	}

	/**
	 * Takes the next message from the buffer (in read mode), or returns null and leaves the
	 * position where it was when the buffer holds no whole message.
	 */
	public static ParsedMessage parse(ByteBuffer buffer) {
		int start = buffer.position();
		try {
			// order changes the byte order of the caller's buffer itself, not just for this read.
			ParsedMessage msg = readHeader(buffer.order(ByteOrder.LITTLE_ENDIAN));
			// A negative length is handled like too few bytes, so a corrupt header rewinds the
			// buffer and returns null.
			if (msg.payloadLength < 0) {
				throw new BufferUnderflowException();
			}
			msg.payload = new byte[msg.payloadLength];
			buffer.get(msg.payload);
			return msg;
		} catch (BufferUnderflowException e) {
			// Rewinding lets the caller append more bytes and retry. With 30 bytes buffered and a
			// header announcing 10 payload bytes, 34 are needed, so get underflows and the
			// position goes back to start.
			buffer.position(start);
			return null;
		}
	}

	private static ParsedMessage readHeader(ByteBuffer b) {
		ParsedMessage msg = new ParsedMessage();
		msg.command = b.getInt();
		msg.arg0 = b.getInt();
		msg.arg1 = b.getInt();
		msg.payloadLength = b.getInt();
		msg.checksum = b.getInt();
		msg.magic = b.getInt();
		return msg;
	}
}
