/*
 * Broadcast receiver owned by the detail activity. It handles five actions: video info finished,
 * reviews finished, also-likes finished, video address finished and people list. Video info
 * results can replace the activity's videoInfo from VideoInfoCache and refresh its views directly.
 * The other actions only post handler codes or store the people list. It reads the activity's
 * instance fields and its static pending state, and changes the pending id.
 */
package com.mirazo.tvremotecontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mirazo.tvremotecontrol.data.VideoInfoCache;
import com.mirazo.tvremotecontrol.service.types.PeopleList;
import com.mirazo.tvremotecontrol.service.types.VideoInfo;

/**
 * Routes video detail broadcasts to the activity. Most results are posted to its handler as
 * message codes.
 */
class VideoDetailReceiver extends BroadcastReceiver {

    final VideoDetailActivity activity;

    VideoDetailReceiver(VideoDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // Each broadcast matches at most one action below, and an action that matches none is
        // ignored.
        if (Constants.INTENT_GET_VIDEO_INFO_FINISH.equals(action)) {
            Bundle data = intent.getExtras();
            if (data != null) {
                // A missing video_id reads as -1 and a missing is_rebind as false.
                int id = data.getInt("video_id", -1);
                boolean rebind = data.getBoolean("is_rebind", false);
                // Rebind reloads the cache for the current videoInfo id and ignores the broadcast
                // id, so videoInfo must already be set.
                if (rebind) {
                    activity.dismissProgress();
                    activity.videoInfo = VideoInfoCache.getVideoInfo(activity.videoInfo.id);
                    activity.refreshViews();
                    // Scrolling to the top comes after the refresh, so the rebound details are
                    // shown from the start.
                    activity.detailGroup.scrollView.scrollTo(0, 0);
                } else {
                    // Matching order is the requested detailInfo id, then the shown video's id,
                    // then the static pending id while nothing is loading or refreshing. Any other
                    // id only dismisses progress.
                    if (activity.detailInfo != null && activity.detailInfo.id == id) {
                        activity.dismissProgress();
                        // Progress is dismissed before success is checked, so a failed load also
                        // closes it.
                        if (data.getBoolean("success", false)) {
                            VideoInfo info = VideoInfoCache.getVideoInfo(activity.detailInfo.id);
                            // A cache miss keeps the current videoInfo.
                            if (info != null) {
                                activity.videoInfo = info;
                                activity.refreshViews();
                                activity.detailGroup.scrollView.scrollTo(0, 0);
                            }
                        }
                    } else if (activity.videoInfo != null && activity.videoInfo.id == id) {
                        // The shown video is not replaced on this path; the handler gets code 2 on
                        // success and code 3 on failure.
                        if (data.getBoolean("success", false)) {
                            activity.handler.sendEmptyMessage(2);
                        } else {
                            activity.handler.sendEmptyMessage(3);
                        }
                    } else if (VideoDetailActivity.sPendingVideoId == id && !VideoDetailActivity.sIsLoading && !VideoDetailActivity.sNeedRefresh) {
                        // Reset so the same pending id is consumed only once.
                        VideoDetailActivity.sPendingVideoId = -1;
                        activity.dismissProgress();
                        VideoInfo info = VideoInfoCache.getVideoInfo(id);
                        if (info != null) {
                            activity.videoInfo = info;
                            activity.refreshViews();
                            activity.detailGroup.scrollView.scrollTo(0, 0);
                        }
                    } else {
                        activity.dismissProgress();
                    }
                }
            }
        } else if ("com.qianxun.tvremotecontrol.intent.action.get_douban_reviews_finish".equals(action)) {
            Bundle data = intent.getExtras();
            // A screen still waiting for its own video has no reviews to bind yet.
            if (activity.videoInfo != null && data != null && data.getBoolean("success", false)) {
                activity.handler.sendEmptyMessage(68);
            }
        } else if ("com.qianxun.tvremotecontrol.intent.action.get_also_likes_finish".equals(action)) {
            Bundle data = intent.getExtras();
            // Unlike the reviews branch, this one posts its code even when videoInfo is not set.
            if (data != null && data.getBoolean("success", false)) {
                activity.handler.sendEmptyMessage(70);
            }
        } else if ("com.qianxun.tvremotecontrol.intent.action.get_video_address_finish".equals(action)) {
            Bundle data = intent.getExtras();
            // Address results for any other video are ignored.
            if (activity.videoInfo != null && data != null && data.getBoolean(
                    "success", false)) {
                int id = data.getInt("video_id", -1);
                // A missing video_id gives -1, which matches only if the shown video's id is -1.
                if (activity.videoInfo.id == id) {
                    activity.handler.sendEmptyMessage(71);
                }
            }
        } else if (action.equals("com.qianxun.tvremotecontrol.intent.action.get_people_list")) {
            Bundle data = intent.getExtras();
            if (data != null) {
                // The field is overwritten even when the extra is missing, which leaves peopleList
                // null.
                activity.peopleList = (PeopleList) data.getParcelable("simple_people");
                // A missing people list posts nothing.
                if (activity.peopleList != null) {
                    activity.handler.sendEmptyMessage(100);
                }
            }
        }
    }

}
