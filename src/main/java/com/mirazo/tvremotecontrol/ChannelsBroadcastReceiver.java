/*
 * Turns three broadcasts into work for ChannelsActivity. Video cache and filter cache results
 * become handler messages. A finished video info lookup resumes the play or detail action waiting
 * on pendingVideo. Each result is used only when it matches what the activity currently shows or
 * waits for, so stale replies are dropped.
 */
package com.mirazo.tvremotecontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.tvremotecontrol.data.VideoInfoCache;
import com.mirazo.tvremotecontrol.service.types.VideoInfo;
import com.mirazo.tvremotecontrol.utils.TvUtils;

/**
 * 接收视频缓存、筛选缓存和视频信息的广播。
 */
class ChannelsBroadcastReceiver extends BroadcastReceiver {
	final ChannelsActivity activity;

	ChannelsBroadcastReceiver(ChannelsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.qianxun.tvremotecontrol.intent.action.get_video_cache".equals(action)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				String videoCacheType = bundle.getString("type");
				// The broadcast's order is shifted up by one before the comparison; a missing
				// order defaults to 4, so it matches only a currentOrder of 5.
				int videoCacheOrder = bundle.getInt("order", 4) + 1;
				int videoCacheTagId = bundle.getInt("tag", -1);
				String videoCacheYear = bundle.getString("year");
				String videoCacheArea = bundle.getString("area");
				// The cache result counts only if order, tag, year and area all match the
				// activity's current filters; tag defaults to -1 when absent.
				if (videoCacheOrder == activity.currentOrder
						&& videoCacheTagId == ChannelsActivity.filterTagId
						&& ChannelsActivity.equalsNullable(ChannelsActivity.filterYear, videoCacheYear)
						&& ChannelsActivity.equalsNullable(ChannelsActivity.filterArea,
						videoCacheArea)) {
					if (bundle.getBoolean("success", false)) {
						Message msg = activity.handler
								.obtainMessage(20);
						// arg1 carries the channel index that findChannelIndex gives for the
						// broadcast's type.
						msg.arg1 = ChannelsActivity.findChannelIndex(activity.channels,
								videoCacheType);
						activity.handler.sendMessage(msg);
					} else {
						Message msg = activity.handler
								.obtainMessage(21);
						msg.arg1 = ChannelsActivity.findChannelIndex(activity.channels,
								videoCacheType);
						activity.handler.sendMessage(msg);
					}
				}
			}
		} else if ("com.qianxun.tvremotecontrol.intent.action.get_filter_cache".equals(action)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				String filterCacheType = bundle.getString("type");
				// Filter results are matched on type alone; while currentType is null they are
				// dropped.
				if (activity.currentType != null
						&& activity.currentType.equals(filterCacheType)) {
					if (bundle.getBoolean("success", false)) {
						activity.handler
								.sendEmptyMessage(22);
					} else {
						activity.handler
								.sendEmptyMessage(23);
					}
				}
			}
		} else if (Constants.INTENT_GET_VIDEO_INFO_FINISH.equals(action)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				int videoId = bundle.getInt("video_id", -1);
				// Only the reply for the video being waited on counts; a missing id defaults to
				// -1.
				if (activity.pendingVideo != null
						&& videoId == activity.pendingVideo.id) {
					// The progress is dismissed even when the cache then has no info, in which
					// case a network error toast is shown instead.
					activity.dismissProgress();
					VideoInfo videoInfo = VideoInfoCache.getVideoInfo(videoId);
					if (videoInfo != null) {
						// pendingAction 1 plays with the default settings and 2 opens the detail;
						// any other value does nothing more.
						if (activity.pendingAction == 1) {
							TvUtils.playVideoDefault(activity, videoInfo);
						} else if (activity.pendingAction == 2) {
							TvUtils.openDetail(activity, videoInfo);
						}
					} else {
						Toast.makeText(activity, R.string.network_error,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
}
