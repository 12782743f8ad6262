/*
 * Refreshes the episode data of an existing VideoInfo on a worker and broadcasts the outcome with
 * this task's id. Only episodes and episodeCount are copied into the caller's object, which
 * receivers read after a success. The fetched object itself is neither cached nor sent.
 */
package com.mirazo.tvremotecontrol.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mirazo.tvremotecontrol.Constants;
import com.mirazo.tvremotecontrol.service.VideoApi;
import com.mirazo.tvremotecontrol.service.exception.ApiException;
import com.mirazo.tvremotecontrol.service.types.VideoInfo;
import com.bravovio.worker.WorkerTask;

class VideoDetailTask extends WorkerTask {
	private VideoInfo video;

	public VideoDetailTask(Context context, VideoInfo video) {
		super(context);
		this.video = video;
	}

	@Override
	public void execute() {
		VideoInfo result = null;
		try {
			// The video passed in must be non-null, because its id is read here.
			result = VideoApi.getInstance().getVideoInfo(video.id);
		} catch (ApiException e) {
			result = null;
		}

		Intent resultIntent = new Intent(
				Constants.INTENT_GET_VIDEO_INFO_FINISH);
		Bundle bundle = new Bundle();
		bundle.putInt("task_id", this.taskId);
		bundle.putBoolean("success", result != null);
		if (result != null) {
			video.episodes = result.episodes;
			video.episodeCount = result.episodeCount;
			bundle.putInt("video_id", result.id);
		}
		resultIntent.putExtras(bundle);
		context.sendBroadcast(resultIntent);
	}
}
