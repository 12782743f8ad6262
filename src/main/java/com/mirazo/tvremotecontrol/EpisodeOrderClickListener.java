/*
 * Click handler for the detail screen's episode order button. It keeps only the detail activity
 * and reaches straight into its views, so the order button, the range view and the grid must exist
 * before the first click.
 */
package com.mirazo.tvremotecontrol;

import android.view.View;

import com.mirazo.tvremotecontrol.views.detail.PageRange;

/**
 * Flips the episode order button, then re-shows the range currently chosen in episodeDescendView.
 * The flip must come first.
 */
class EpisodeOrderClickListener implements View.OnClickListener {

    final VideoDetailActivity activity;

    EpisodeOrderClickListener(VideoDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.episodeOrderButton.isSelected()) {
            activity.episodeOrderButton.setSelected(false);
        } else {
            activity.episodeOrderButton.setSelected(true);
        }
        PageRange range = activity.episodeDescendView.updateSelection();
        // Both ends of the returned range go straight to updateEpisodes, with no bounds check
        // here.
        activity.episodeGridView.updateEpisodes(range.startIndex, range.endIndex);
    }

}
