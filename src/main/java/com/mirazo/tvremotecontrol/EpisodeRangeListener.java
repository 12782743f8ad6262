/*
 * Connects a range picker to the detail activity's episode grid. Both callbacks pass the range's
 * start and end indexes through unchanged.
 */
package com.mirazo.tvremotecontrol;

import com.mirazo.tvremotecontrol.views.detail.PageRange;
import com.mirazo.tvremotecontrol.views.detail.PageRangeListener;

/**
 * Episode ranges: selecting only changes what episodeGridView shows, while a click passes the
 * range to showEpisodes.
 */
class EpisodeRangeListener implements PageRangeListener {

    final VideoDetailActivity activity;

    EpisodeRangeListener(VideoDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onRangeSelected(PageRange range) {
        // Selection changes only the grid and does not go through the activity's showEpisodes.
        activity.episodeGridView.updateEpisodes(range.startIndex, range.endIndex);
    }

    @Override
    public void onRangeClicked(PageRange range) {
        // Unlike selection, a click hands the range to the activity instead of to the grid
        // directly.
        activity.showEpisodes(range.startIndex, range.endIndex);
    }

}
