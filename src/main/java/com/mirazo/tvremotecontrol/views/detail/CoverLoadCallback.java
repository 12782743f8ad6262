package com.mirazo.tvremotecontrol.views.detail;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.qianxun.tvremotecontrol.R;
import com.bravovio.image.ImageLoadCallback;

class CoverLoadCallback implements ImageLoadCallback {
	final ThumbEpisodeListView owner;

	CoverLoadCallback(ThumbEpisodeListView paramEpisodeGridView2) {
		owner = paramEpisodeGridView2;
	}

	@Override
	public void onLoadFailed(Object paramObject, int paramInt) {
		// The default cover is shown only for a positive failure code and an ImageView target. It
		// is scaled to fit without cropping.
		if ((paramInt > 0) && (paramObject != null) && ((paramObject instanceof ImageView))) {
			ImageView localImageView = (ImageView) paramObject;
			localImageView.setImageResource(R.drawable.default_cover);
			localImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}

	}

	@Override
	public void onLoadSucceeded(Object paramObject, Bitmap paramBitmap) {
		if ((paramBitmap != null) && (paramObject != null) && ((paramObject instanceof ImageView))) {
			ImageView localImageView = (ImageView) paramObject;
			localImageView.setImageBitmap(paramBitmap);
			// Loaded covers are stretched to fill the view, ignoring their aspect ratio.
			localImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}

	}
}
