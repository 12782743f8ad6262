/*
 * Thin static wrappers over adblib's builders for the handshake and for opening streams, plus an
 * integrity check for messages read by ParsedMessage.
 */
package com.adb.lib;

import com.tananaev.adblib.AdbProtocol;

import java.io.UnsupportedEncodingException;

/**
 * Builds ADB messages through adblib's AdbProtocol and checks parsed ones.
 */
public class MessageUtil {

	public static byte[] connect() {
		return AdbProtocol.generateConnect();
	}

	public static byte[] createProbe() {
		return connect();
	}

	public static byte[] auth(int type, byte[] data) {
		return AdbProtocol.generateAuth(type, data);
	}

	public static byte[] open(int localId, String dest) {
		try {
			return AdbProtocol.generateOpen(localId, dest);
		} catch (UnsupportedEncodingException e) {
			// The encoding error is rethrown unchecked, so callers of open need no handler.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The magic must be the command inverted and the checksum the sum of the payload bytes.
	 */
	public static boolean isValid(ParsedMessage msg) {
		if (msg == null || msg.magic != (msg.command ^ 0xFFFFFFFF)) {
			return false;
		}
		// The sum treats bytes as unsigned: payload bytes 0xFF and 0x01 give 256, not 0, and an
		// empty payload must carry checksum 0.
		int sum = 0;
		for (byte b : msg.payload) {
			sum += b & 0xFF;
		}
		return sum == msg.checksum;
	}
}
