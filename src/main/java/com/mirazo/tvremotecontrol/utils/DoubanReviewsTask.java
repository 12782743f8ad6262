/*
 * Fetches reviews for a given VideoInfo on a worker and broadcasts the outcome tagged with this
 * task's id. The reviews are copied into the caller's own VideoInfo object rather than sent in the
 * broadcast. Receivers must read them from that shared object after they see success.
 */
package com.mirazo.tvremotecontrol.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mirazo.tvremotecontrol.service.VideoApi;
import com.mirazo.tvremotecontrol.service.exception.ApiException;
import com.mirazo.tvremotecontrol.service.types.VideoInfo;
import com.bravovio.worker.WorkerTask;

public class DoubanReviewsTask extends WorkerTask {
	private VideoInfo video;

	public DoubanReviewsTask(Context context, VideoInfo video) {
		super(context);
		this.video = video;
	}

	@Override
	public void execute() {
		VideoInfo result = null;
		try {
			result = VideoApi.getInstance().getDoubanReviews(this.video);
		} catch (ApiException e) {
			result = null;
		}

		Intent resultIntent = new Intent(
				"com.qianxun.tvremotecontrol.intent.action.get_douban_reviews_finish");
		Bundle bundle = new Bundle();
		bundle.putInt("task_id", this.taskId);
		bundle.putBoolean("success", result != null);
		if (result != null) {
			// Only doubanReviews is taken from the fetched copy; the rest of the caller's object
			// is left as it was.
			video.doubanReviews = result.doubanReviews;
			bundle.putInt("video_id", result.id);
		}
		resultIntent.putExtras(bundle);
		context.sendBroadcast(resultIntent);
	}
}
