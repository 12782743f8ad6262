/*
 * Starts playback of the detail screen's current video through the default play path in TvUtils.
 */
package com.mirazo.tvremotecontrol;

import android.view.View;

import com.mirazo.tvremotecontrol.utils.TvUtils;

class VideoActionClickListener implements View.OnClickListener {

    final VideoDetailActivity activity;

    VideoActionClickListener(VideoDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TvUtils.playVideoDefault(activity, activity.videoInfo);
    }

}
