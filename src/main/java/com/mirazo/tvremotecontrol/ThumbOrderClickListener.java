/*
 * Thumbnail counterpart of the text order handler. It keeps only the detail activity and drives
 * its order button, range view and grid in a fixed sequence.
 */
package com.mirazo.tvremotecontrol;

import android.view.View;

import com.mirazo.tvremotecontrol.views.detail.PageRange;

/**
 * Flips the thumbnail order button, re-shows the range currently chosen in thumbDescendView, then
 * refreshes the grid. The flip must come first.
 */
class ThumbOrderClickListener implements View.OnClickListener {

    final VideoDetailActivity activity;

    ThumbOrderClickListener(VideoDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.thumbOrderButton.isSelected()) {
            activity.thumbOrderButton.setSelected(false);
        } else {
            activity.thumbOrderButton.setSelected(true);
        }
        PageRange range = activity.thumbDescendView.updateSelection();
        // The range is applied before toggleOrder, so the order change acts on the newly set
        // range.
        activity.thumbGridView.setRange(range.startIndex, range.endIndex);
        activity.thumbGridView.toggleOrder();
    }

}
