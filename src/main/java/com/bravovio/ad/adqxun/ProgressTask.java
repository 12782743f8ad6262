/*
 * Polls playback once a second for a VideoAdView and fires the quartile tracking URLs (event
 * indexes 1 to 3) on the tick that first reaches a quarter, half and three quarters of the
 * duration. It updates the view's lastSecond on each playing tick, reposts itself while paused,
 * and stops once there is no player or no positive duration.
 */
package com.bravovio.ad.adqxun;

import com.bravovio.ad.AdTracker;

class ProgressTask implements Runnable {

	final VideoAdView view;

	ProgressTask(VideoAdView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (view.mediaPlayer == null || view.durationSeconds <= 0) {
			return;
		}
		if (view.playing) {
			// Adds the base from earlier playback to the player position; e.g. 3000 ms base plus
			// 12500 ms gives 15 seconds.
			int playedSeconds = (view.playedBaseMillis + view.mediaPlayer.getCurrentPosition()) / 1000;

			if (VideoAdView.hasCrossed(view.lastSecond, playedSeconds, view.durationSeconds / 4)) {
				AdTracker.trackUrls(VideoAdView.getEventUrlsFor(view, 1));
			}
			if (VideoAdView.hasCrossed(view.lastSecond, playedSeconds, view.durationSeconds / 2)) {
				AdTracker.trackUrls(VideoAdView.getEventUrlsFor(view, 2));
			}
			if (VideoAdView.hasCrossed(view.lastSecond, playedSeconds, view.durationSeconds * 3 / 4)) {
				AdTracker.trackUrls(VideoAdView.getEventUrlsFor(view, 3));
			}
			view.lastSecond = playedSeconds;
		}
		view.postDelayed(this, 1000);
	}

}
