package com.mirazo.tvremotecontrol;

import android.view.View;

import com.mirazo.tvremotecontrol.utils.TvUtils;
import com.mirazo.tvremotecontrol.views.detail.EpisodeClickListener;

/**
 * Passes the episode position unchanged to playEpisode for the current videoInfo.
 */
class PositionItemClickListener implements EpisodeClickListener {

    final VideoDetailActivity activity;

    PositionItemClickListener(VideoDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemClick(View v, int position) {
        TvUtils.playEpisode(activity, activity.videoInfo, position);
    }

}
