/*
 * Switches the detail screen to a related video taken from the clicked view's tag.
 */
package com.mirazo.tvremotecontrol;

import android.view.View;

import com.mirazo.tvremotecontrol.data.VideoInfoCache;
import com.mirazo.tvremotecontrol.service.types.VideoInfo;
import com.mirazo.tvremotecontrol.utils.VideoTaskFactory;

class RelatedVideoClickListener implements View.OnClickListener {
	final VideoDetailActivity activity;

	RelatedVideoClickListener(VideoDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		VideoInfo clicked = (VideoInfo) v.getTag();

		VideoInfo local = VideoInfoCache.getVideoInfo(clicked.id);
		// A cached video is shown at once; otherwise the clicked entry is kept in detailInfo, a
		// fetch task is started, and dialog 0 is shown while it runs.
		if (local != null) {
			activity.videoInfo = local;
			activity.refreshViews();
		} else {
			activity.detailInfo = clicked;
			VideoTaskFactory.createVideoInfoTask(activity, clicked.id, false);
			activity.showDialogById(0);
		}
	}
}
