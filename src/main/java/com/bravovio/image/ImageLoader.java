/*
 * Front end of the image pipeline. Every public entry point funnels into load, which records the
 * view's latest URL and shows the placeholder. It then either delivers a cached bitmap at once or
 * queues an ImageTask on the worker. ImageTask shares cache, pending and mainHandler with this
 * class, and uses pending to drop results that arrive for an outdated URL.
 */
package com.bravovio.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.bravovio.worker.WorkerScheduler;

import java.util.WeakHashMap;

/**
 * Loads images over the HTTP layer on the "image_task" worker and shows them on the main thread.
 * A view shows only the last URL asked for it, so recycled list rows get the right image.
 * Loaded bitmaps are kept in memory by URL.
 */
public class ImageLoader {
	static {
		// Registered in the static initializer, so the queue exists before the first submit.
		WorkerScheduler.registerQueue("image_task", 3);
	}

	static final Handler mainHandler = new Handler(Looper.getMainLooper());
	static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/**
	 * The URL last asked for each view.
	 */
	static final WeakHashMap<ImageView, String> pending = new WeakHashMap<ImageView, String>();

	/**
	 * Shows defaultResId (when positive) until the image comes, and keeps it when the load fails.
	 */
	public static void loadImage(String url, ImageView view, int defaultResId) {
		load(url, null, null, view, null, defaultResId);
	}

	public static void display(String url, ImageView view, int defaultResId) {
		load(url, null, null, view, null, defaultResId);
	}

	public static void displayWithOptions(String url, ImageLoaderOptions options, ImageView view, int defaultResId) {
		load(url, options, null, view, null, defaultResId);
	}

	/**
	 * The callback, not the loader, puts the result into the view.
	 */
	public static void loadImage(String url, ImageLoadCallback callback, ImageView view, int defaultResId) {
		load(url, null, callback, view, null, defaultResId);
	}

	public static void loadImage(String url, ImageLoadListener listener) {
		load(url, null, null, null, listener, 0);
	}

	private static void load(String url, ImageLoaderOptions options, ImageLoadCallback callback,
			ImageView view, ImageLoadListener listener, int defaultResId) {
		ImageTask task = new ImageTask(url, options, callback, view, listener, defaultResId);
		if (view != null) {
			// Recorded before any early delivery, so deliver sees this URL as the latest one even
			// on a cache hit.
			pending.put(view, url);
			if (defaultResId > 0) {
				view.setImageResource(defaultResId);
			}
		}
		// LruCache.get throws on a null key, so the null check comes first.
		Bitmap bitmap = url == null ? null : cache.get(url);
		// Null or empty URLs and cache hits are delivered on the calling thread. A null or empty
		// URL delivers a null bitmap, which counts as a failed load.
		if (url == null || url.length() == 0 || bitmap != null) {
			task.bitmap = bitmap;
			task.deliver();
		} else {
			WorkerScheduler.submit("image_task", task);
		}
	}
}
