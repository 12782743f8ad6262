/*
 * Plays the video shown on the detail screen from the particular play address whose button was
 * clicked.
 */
package com.mirazo.tvremotecontrol;

import android.view.View;

import com.mirazo.tvremotecontrol.service.types.VideoInfo;
import com.mirazo.tvremotecontrol.utils.TvUtils;

class PlayAddressClickListener implements View.OnClickListener {

    final VideoDetailActivity activity;

    PlayAddressClickListener(VideoDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tag must already hold a VideoInfo.PlayAddress, set on the button when it was built;
        // the cast relies on that.
        VideoInfo.PlayAddress playAddress = (VideoInfo.PlayAddress) v.getTag();
        TvUtils.playVideo(activity, activity.videoInfo, -1, playAddress.url);
    }

}
