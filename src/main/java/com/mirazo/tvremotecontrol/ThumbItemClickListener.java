/*
 * Episode click adapter for the detail screen's thumbnail grid. videoInfo is read at click time,
 * so the episode played follows the video currently shown.
 */
package com.mirazo.tvremotecontrol;

import android.view.View;

import com.mirazo.tvremotecontrol.utils.TvUtils;
import com.mirazo.tvremotecontrol.views.detail.EpisodeClickListener;

/**
 * Passes the episode position unchanged to playEpisode for the current videoInfo.
 */
class ThumbItemClickListener implements EpisodeClickListener {

    final VideoDetailActivity activity;

    ThumbItemClickListener(VideoDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemClick(View v, int position) {
        TvUtils.playEpisode(activity, activity.videoInfo, position);
    }

}
