package com.mirazo.tvremotecontrol.views.detail;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.qianxun.tvremotecontrol.R;
import com.bravovio.image.ImageLoadCallback;

class CoverLoadCallback implements ImageLoadCallback {
	final ThumbEpisodeListView owner;

	CoverLoadCallback(ThumbEpisodeListView listView) {
		owner = listView;
	}

	@Override
	public void onLoadFailed(Object tag, int defaultResId) {
		// The default cover is shown only for a positive default resource id and an ImageView target. It
		// is scaled to fit without cropping.
		if ((defaultResId > 0) && (tag != null) && ((tag instanceof ImageView))) {
			ImageView imageView = (ImageView) tag;
			imageView.setImageResource(R.drawable.default_cover);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}

	}

	@Override
	public void onLoadSucceeded(Object tag, Bitmap bitmap) {
		if ((bitmap != null) && (tag != null) && ((tag instanceof ImageView))) {
			ImageView imageView = (ImageView) tag;
			imageView.setImageBitmap(bitmap);
			// Loaded covers are stretched to fill the view, ignoring their aspect ratio.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}

	}
}
