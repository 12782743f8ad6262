/*
 * Opens the detail of the video stored as the clicked view's tag, which must be a VideoInfo;
 * nothing happens until listAdapters exist.
 */
package com.mirazo.tvremotecontrol;

import android.view.View;

import com.mirazo.tvremotecontrol.service.types.VideoInfo;

class ChannelItemPlayClickListener implements View.OnClickListener {
	final ChannelsActivity activity;

	ChannelItemPlayClickListener(ChannelsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.listAdapters != null) {
			VideoInfo videoInfo = (VideoInfo) v.getTag();
			activity.showVideoDetail(videoInfo);
		}
	}
}
