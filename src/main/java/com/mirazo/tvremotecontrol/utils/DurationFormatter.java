/*
 * String helpers: formatDuration writes seconds as a clock-style time, and toHexString writes
 * bytes as lower-case hex.
 */
package com.mirazo.tvremotecontrol.utils;

import android.content.Context;

import java.util.Locale;

public class DurationFormatter {

	/**
	 * Seconds as "m:ss", or "h:mm:ss" from one hour on; a negative value counts as 0.
	 */
	public static String formatDuration(Context context, int seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		// For 3725 seconds: hours = 1, minutes = 3725 / 60 % 60 = 2 and seconds % 60 = 5, giving
		// "1:02:05"; 125 gives "2:05".
		int hours = seconds / 3600;
		int minutes = seconds / 60 % 60;
		if (hours > 0) {
			// Locale.US keeps the digits ASCII whatever the device locale is.
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
		}
		return String.format(Locale.US, "%d:%02d", minutes, seconds % 60);
	}

	/**
	 * Lower-case hex, two digits a byte; the TV's key is sent this way as the request sign.
	 */
	public static String toHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		// A null array gives an empty string.
		if (bytes != null) {
			for (byte b : bytes) {
				// Masking with 0xFF turns a negative byte into 0 to 255, so the byte -1 prints
				// "ff" rather than a sign-extended int.
				sb.append(String.format(Locale.US, "%02x", b & 0xFF));
			}
		}
		return sb.toString();
	}
}
