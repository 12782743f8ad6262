/*
 * Copies the player's reported video size into the view and requests a layout, so onMeasure refits
 * the surface to that aspect ratio.
 */
package com.bravovio.ad.adqxun;

import android.media.MediaPlayer;

class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {

	VideoAdView view;

	@Override
	public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width,
			int height) {
		view.videoWidth = width;
		view.videoHeight = height;
		view.requestLayout();
	}

}
