/*
 * Runs on the worker: execute downloads the URL through HttpTaskRunner, optionally decodes the
 * bounds first to choose a sample size, decodes the image, caches a non-null bitmap, and posts
 * deliver to the main thread. deliver hands the result to exactly one of callback, view or
 * listener, in that order of preference.
 */
package com.bravovio.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bravovio.web.HttpRequest;
import com.bravovio.web.HttpTaskRunner;
import com.bravovio.worker.WorkerTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Fetches and decodes one image on the worker, then hands it to the view, callback or listener on
 * the main thread.
 */
class ImageTask extends WorkerTask {
	final String url;
	final ImageLoaderOptions options;
	final ImageLoadCallback callback;
	final ImageView view;
	final ImageLoadListener listener;
	final int defaultResId;
	/**
	 * Written on the worker and read by deliver after the post, or set directly by ImageLoader on
	 * a cache hit.
	 */
	Bitmap bitmap;

	ImageTask(String url, ImageLoaderOptions options, ImageLoadCallback callback, ImageView view,
			ImageLoadListener listener, int defaultResId) {
		super(null);
		this.url = url;
		this.options = options;
		this.callback = callback;
		this.view = view;
		this.listener = listener;
		this.defaultResId = defaultResId;
	}

	@Override
	public void execute() {
		byte[] data = null;
		InputStream in = HttpTaskRunner.openStream(HttpRequest.createGet(url));
		// A null stream or a read error leaves data null, so the load is delivered as failed; an
		// error on close is ignored.
		if (in != null) {
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				// The loop also stops when read returns 0, not only at -1.
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				data = out.toByteArray();
			} catch (IOException e) {
			} finally {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		if (data != null) {
			BitmapFactory.Options decode = new BitmapFactory.Options();
			if (options != null) {
				decode.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, decode);
				int sample = 1;
				// Doubles the sample while one more halving would still reach a limit. For
				// 4000x3000 into 1080x1920: 4000/2=2000 is at least 1080, so sample becomes 2;
				// then 4000/4=1000 and 3000/4=750 both fall short, so the image decodes at
				// 2000x1500.
				while (decode.outWidth / (sample * 2) >= options.maxWidth
						|| decode.outHeight / (sample * 2) >= options.maxHeight) {
					sample *= 2;
				}
				// A fresh Options clears inJustDecodeBounds, so the second decode returns pixels.
				decode = new BitmapFactory.Options();
				decode.inSampleSize = sample;
			}
			// decodeByteArray returns null for data it cannot decode, which leads to a failed
			// delivery.
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decode);
		}
		if (bitmap != null) {
			ImageLoader.cache.put(url, bitmap);
		}
		// The post happens on success and on failure, so every submitted task reaches deliver.
		ImageLoader.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				deliver();
			}
		});
	}

	/**
	 * On the main thread. A view that has since been asked for another URL is left alone.
	 */
	void deliver() {
		if (view != null) {
			String last = ImageLoader.pending.get(view);
			// The reference check covers the case where both are null, and equals covers the rest.
			// A view since asked for another URL keeps its entry for the newer task.
			if (last != url && (last == null || !last.equals(url))) {
				return;
			}
			ImageLoader.pending.remove(view);
		}
		if (callback != null) {
			if (bitmap != null) {
				callback.onLoadSucceeded(view, bitmap);
			} else {
				// The tag is the view, which may be null if the caller passed none.
				callback.onLoadFailed(view, defaultResId);
			}
		} else if (view != null) {
			if (bitmap != null) {
				view.setImageBitmap(bitmap);
			} else if (defaultResId > 0) {
				view.setImageResource(defaultResId);
			}
		} else if (listener != null && bitmap != null) {
			listener.onImageLoaded(url, bitmap);
		}
	}
}
