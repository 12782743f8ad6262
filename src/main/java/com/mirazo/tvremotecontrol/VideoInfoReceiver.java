/*
 * On the video-info-finished broadcast, hides the progress indicator. If the broadcast succeeded
 * and its video id matches the id parsed from the activity's keyword, reloads the info for that
 * keyword.
 */
package com.mirazo.tvremotecontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mirazo.tvremotecontrol.utils.UriRouter;

class VideoInfoReceiver extends BroadcastReceiver {
    final BaseVideoActivity activity;

    VideoInfoReceiver(BaseVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Constants.INTENT_GET_VIDEO_INFO_FINISH.equals(intent.getAction())) {
            // Progress is dismissed for every such broadcast, including a failure or one for
            // another video.
            activity.dismissProgress();
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // A missing id gives -1.
                int videoId = bundle.getInt(Constants.KEY_VIDEO_ID, -1);
                if (activity.keyword != null && videoId == UriRouter.parseVideoId(activity.keyword)) {
                    if (bundle.getBoolean(Constants.KEY_SUCCESS, false)) {
                        activity.loadVideoInfo(activity.keyword);
                    }
                }
            }
        }
    }

}
