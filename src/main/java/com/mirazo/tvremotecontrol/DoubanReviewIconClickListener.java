/*
 * Opens the web page for the review stored in the clicked view's tag, using an ACTION_VIEW intent
 * started from VideoDetailActivity. The tag must be a VideoInfo.DoubanReview, or the cast throws.
 */
package com.mirazo.tvremotecontrol;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mirazo.tvremotecontrol.service.types.VideoInfo;

class DoubanReviewIconClickListener implements View.OnClickListener {
	final VideoDetailActivity activity;

	DoubanReviewIconClickListener(VideoDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The tag holds the review bound to this view; a view with no tag ignores the click.
		VideoInfo.DoubanReview review = (VideoInfo.DoubanReview) v.getTag();
		if (review != null) {
			try {
				Uri uri = Uri.parse(String
						.format("http://videos.example/video_service/api/videos/doubanReviewClick/%d", review.id));
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				// ActivityNotFoundException is swallowed, so when no app can open the link the
				// click has no effect.
				activity.startActivity(i);
			} catch (ActivityNotFoundException e) {
			}
		}
	}
}
