/*
 * Puts the result of a cover image load on the ImageView that was passed as the load's tag.
 */
package com.mirazo.tvremotecontrol;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.qianxun.tvremotecontrol.R;

class CoverImageCallback implements com.bravovio.image.ImageLoadCallback {
	final ChannelsActivity activity;

	CoverImageCallback(ChannelsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadFailed(Object tag, int imgResId) {
		// On failure the default cover replaces the image, fitted and centred, only when imgResId
		// is positive.
		if (imgResId > 0 && tag != null && tag instanceof ImageView) {
			ImageView view = (ImageView) tag;
			view.setImageResource(R.drawable.default_cover);
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
	}

	@Override
	public void onLoadSucceeded(Object tag, Bitmap bitmap) {
		if (bitmap != null && tag != null && tag instanceof ImageView) {
			ImageView view = (ImageView) tag;
			view.setImageBitmap(bitmap);
			// A loaded bitmap is stretched to fill the whole view, unlike the fitted default
			// cover.
			view.setScaleType(ImageView.ScaleType.FIT_XY);
		}
	}
}
