/*
 * Encodes a JSON string with a key derived from a timestamp.
 */
package com.bravovio.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class SecurityUtils {

	/**
	 * Encodes the JSON for the passport service, keyed by the timestamp that goes with it as "s":
	 * each UTF-8 byte is XORed with the bytes of the decimal timestamp in turn, and the result is
	 * Base64 (no wrap). The server reverses it with the same "s".
	 */
	public static String encrypt(String json, long timestamp) {
		byte[] data = json.getBytes(StandardCharsets.UTF_8);
		byte[] key = String.valueOf(timestamp).getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < data.length; i++) {
			// The key repeats every key.length bytes: timestamp 123 gives key "123", so bytes 0 to
			// 3 are XORed with '1', '2', '3', '1'.
			data[i] ^= key[i % key.length];
		}
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
