/*
 * Episode click handler for VideoDetailActivity. It marks the clicked view selected and asks
 * TvUtils to play the zero-based episode of activity.videoInfo.
 */
package com.mirazo.tvremotecontrol;

import android.view.View;

import com.mirazo.tvremotecontrol.utils.TvUtils;
import com.mirazo.tvremotecontrol.views.detail.ItemClickCallback;

class EpisodeItemClickListener implements ItemClickCallback {

    final VideoDetailActivity activity;

    EpisodeItemClickListener(VideoDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onViewClicked(View v) {
        // The tag holds a one-based Integer, so tag 1 gives position 0. A non-Integer tag throws.
        int position = ((Integer) v.getTag()).intValue() - 1;
        // The view is selected before playback starts and is never deselected here.
        v.setSelected(true);
        TvUtils.playEpisode(activity, activity.videoInfo, position);
    }

}
