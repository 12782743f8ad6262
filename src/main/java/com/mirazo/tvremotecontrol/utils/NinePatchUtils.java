/*
 * Helpers for compiled nine-patch images. decodeNinePatch decodes a stream and keeps the
 * nine-patch chunk the decoder attaches. readPadding reads the content padding out of that chunk
 * into a Rect.
 */
package com.mirazo.tvremotecontrol.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads the compiled nine-patch images kept in the assets: the decoder keeps their chunk, and the
 * content padding is read from it.
 */
public class NinePatchUtils {

	public static Bitmap decodeNinePatch(InputStream inputStream) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
		// A stream the decoder cannot read gives an IOException instead of a null bitmap.
		if (bitmap == null) {
			throw new IOException("not an image");
		}
		return bitmap;
	}

	/**
	 * The chunk holds 4 count bytes and the two div offsets before the padding's left, right, top
	 * and bottom, in the device's byte order. A chunk too short to hold them gives no padding.
	 */
	public static void readPadding(byte[] chunk, Rect out) {
		// Reading four ints from offset 12 ends at byte 28, so a shorter chunk cannot hold the
		// padding.
		if (chunk.length < 28) {
			out.setEmpty();
			return;
		}
		ByteBuffer buffer = ByteBuffer.wrap(chunk).order(ByteOrder.nativeOrder());
		// Skips 4 count bytes and two 4-byte offsets: 4 + 8 = 12.
		buffer.position(12);
		out.left = buffer.getInt();
		out.right = buffer.getInt();
		out.top = buffer.getInt();
		out.bottom = buffer.getInt();
	}
}
