package com.mirazo.tvremotecontrol;

import android.view.View;

import com.mirazo.tvremotecontrol.utils.TvUtils;
import com.mirazo.tvremotecontrol.views.detail.ItemClickListener;

/**
 * Passes the grid position unchanged to playEpisode for the current videoInfo.
 */
class DetailItemClickListener implements ItemClickListener {

    final VideoDetailActivity activity;

    DetailItemClickListener(VideoDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemClick(View v, int position) {
        TvUtils.playEpisode(activity, activity.videoInfo, position);
    }

}
