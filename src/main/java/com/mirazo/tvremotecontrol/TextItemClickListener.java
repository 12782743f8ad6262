/*
 * Item click adapter for the detail screen's text list. activity.videoInfo is read at click time,
 * so the episode played follows whichever video the activity currently shows.
 */
package com.mirazo.tvremotecontrol;

import android.view.View;

import com.mirazo.tvremotecontrol.utils.TvUtils;
import com.mirazo.tvremotecontrol.views.detail.ItemClickListener;

/**
 * Passes the grid position unchanged to playEpisode for the current videoInfo.
 */
class TextItemClickListener implements ItemClickListener {

    final VideoDetailActivity activity;

    TextItemClickListener(VideoDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemClick(View v, int position) {
        TvUtils.playEpisode(activity, activity.videoInfo, position);
    }

}
