/*
 * Result hook for URL-only loads made through ImageLoader.loadImage(url, listener).
 */
package com.bravovio.image;

import android.graphics.Bitmap;

/**
 * Gets a loaded image on the main thread; a failed load is not reported.
 */
public interface ImageLoadListener {
	void onImageLoaded(String url, Bitmap bitmap);
}
