/*
 * Holds the TopVideosPager only to reach its activity. dismissProgress is called before
 * openDetail, so the progress is closed before the detail page is opened.
 */
package com.mirazo.tvremotecontrol.views;

import com.mirazo.tvremotecontrol.service.types.VideoInfo;
import com.mirazo.tvremotecontrol.utils.TvUtils;
import com.mirazo.tvremotecontrol.utils.VideoInfoCallback;

/**
 * Ends the progress shown by openVideoUri on either outcome. Only a found video opens its detail
 * page.
 */
class TopVideoDetailCallback implements VideoInfoCallback {
	
	final TopVideosPager owner;
	
	TopVideoDetailCallback(TopVideosPager owner) {
		this.owner = owner;
	}
	
	@Override
	public void onNotFound() {
		owner.activity.dismissProgress();
	}

	@Override
	public void onFound(VideoInfo videoInfo) {
		owner.activity.dismissProgress();
		TvUtils.openDetail(owner.activity, videoInfo);
	}
}
