/*
 * Converts a text payload into UTF-8 body bytes and passes null through as null.
 */
package com.bravovio.util;

import java.nio.charset.StandardCharsets;

public class BodyUtils {

	/**
	 * The request body for a text payload: its UTF-8 bytes.
	 */
	public static byte[] toBody(String text) {
		return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
	}
}
