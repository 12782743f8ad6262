/*
 * Hooks used by ImageTask.deliver when a callback is given; the view is passed back as the tag.
 */
package com.bravovio.image;

import android.graphics.Bitmap;

/**
 * Told on the main thread how a load into a view ended; tag is that view.
 */
public interface ImageLoadCallback {
	/**
	 * defaultResId is the resource the caller gave for the view.
	 */
	void onLoadFailed(Object tag, int defaultResId);

	void onLoadSucceeded(Object tag, Bitmap bitmap);
}
