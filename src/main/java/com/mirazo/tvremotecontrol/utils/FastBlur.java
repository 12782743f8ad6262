/*
 * Blurs a bitmap with box blurs. blur copies the pixels into an int array and runs boxBlur
 * horizontally and then vertically, twice, before writing the pixels back. The blur is reached
 * only through blur.
 */
package com.mirazo.tvremotecontrol.utils;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap with two passes of a box blur along each axis.
 */
public class FastBlur {

	/**
	 * With reuse a mutable input bitmap receives the result; otherwise a copy does. A radius below 1
	 * gives null.
	 */
	public static Bitmap blur(Bitmap source, int radius, boolean reuse) {
		if (radius < 1 || source == null) {
			return null;
		}
		// setPixels needs a mutable bitmap, so an immutable source is always copied even when
		// reuse is asked for.
		Bitmap bitmap = reuse && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		// Each pass blurs rows from pixels into tmp, then columns from tmp back into pixels, so
		// pixels holds the result after both passes.
		for (int pass = 0; pass < 2; pass++) {
			boxBlur(pixels, tmp, w, h, radius, 1, w);
			boxBlur(tmp, pixels, h, w, radius, w, 1);
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Averages each pixel with radius neighbours on either side along one axis. step is the
	 * distance between neighbours, lineStep the distance between lines.
	 */
	private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				// The window is clipped at the edges and n counts what it holds: with radius 2 at
				// i = 0 it covers k = 0 to 2, so n = 3.
				for (int k = Math.max(0, i - radius), end = Math.min(length - 1, i + radius); k <= end; k++) {
					int p = in[base + k * step];
					// The unsigned shift keeps alpha at 0 to 255; a signed shift would carry the
					// sign into the sum.
					a += p >>> 24;
					r += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
					n++;
				}
				// Each channel average is truncated by integer division and fits in 8 bits, so the
				// channels do not overlap when packed.
				out[base + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
			}
		}
	}
}
