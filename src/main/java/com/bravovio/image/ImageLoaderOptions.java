/*
 * Decoding bounds read by ImageTask, which picks a power-of-two sample size from them.
 */
package com.bravovio.image;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Largest size an image is decoded at; a larger one is scaled down by powers of two.
 */
public class ImageLoaderOptions {
	final int maxWidth;
	final int maxHeight;

	ImageLoaderOptions(int maxWidth, int maxHeight) {
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
	}

	/**
	 * No larger than the screen.
	 */
	public static ImageLoaderOptions fromContext(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// widthPixels and heightPixels follow the current orientation.
		return new ImageLoaderOptions(metrics.widthPixels, metrics.heightPixels);
	}
}
