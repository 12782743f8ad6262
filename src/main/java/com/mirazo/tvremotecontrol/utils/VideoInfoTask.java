/*
 * Fetches one video by id on a worker, stores a successful result in VideoInfoCache, then notifies
 * the optional callback and broadcasts the outcome. The cache write comes before both, so
 * listeners that react to success can read the video from VideoInfoCache. The rebind flag is only
 * echoed in the broadcast as is_rebind.
 */
package com.mirazo.tvremotecontrol.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mirazo.tvremotecontrol.Constants;
import com.mirazo.tvremotecontrol.data.VideoInfoCache;
import com.mirazo.tvremotecontrol.service.VideoApi;
import com.mirazo.tvremotecontrol.service.exception.ApiException;
import com.mirazo.tvremotecontrol.service.types.VideoInfo;
import com.bravovio.worker.WorkerTask;

class VideoInfoTask extends WorkerTask {
	private int videoId;
	private boolean rebind;
	private VideoInfoCallback callback;

	/**
	 * This constructor always sets rebind to false. The rebind constructor leaves callback null,
	 * so no callback runs for those tasks.
	 */
	public VideoInfoTask(Context context, int id, VideoInfoCallback callback) {
		super(context);
		this.videoId = id;
		this.callback = callback;
		rebind = false;
	}

	public VideoInfoTask(Context context, int id, boolean rebind) {
		super(context);
		this.videoId = id;
		this.rebind = rebind;
	}

	@Override
	public void execute() {
		VideoInfo result = null;
		try {
			result = VideoApi.getInstance().getVideoInfo(this.videoId);
		} catch (ApiException e) {
			result = null;
		}

		Intent resultIntent = new Intent(
				Constants.INTENT_GET_VIDEO_INFO_FINISH);
		Bundle bundle = new Bundle();
		bundle.putInt("task_id", this.taskId);
		bundle.putInt("video_id", this.videoId);
		bundle.putBoolean("success", result != null);
		bundle.putBoolean("is_rebind", this.rebind);
		if (result != null) {
			VideoInfoCache.putVideoInfo(result);
		}
		resultIntent.putExtras(bundle);
		// The callback runs on whichever thread calls execute, before the broadcast is sent.
		if (callback != null) {
			if (result == null) {
				callback.onNotFound();
			} else {
				callback.onFound(result);
			}
		}
		context.sendBroadcast(resultIntent);
	}
}
