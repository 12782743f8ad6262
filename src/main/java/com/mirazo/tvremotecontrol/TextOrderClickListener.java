/*
 * Text list counterpart of the episode order handler. It keeps only the detail activity and drives
 * its order button, range view and list in a fixed sequence.
 */
package com.mirazo.tvremotecontrol;

import android.view.View;

import com.mirazo.tvremotecontrol.views.detail.PageRange;

/**
 * Flips the text order button, re-shows the range currently chosen in textDescendView, then
 * refreshes the grid. The flip must come first.
 */
class TextOrderClickListener implements View.OnClickListener {

    final VideoDetailActivity activity;

    TextOrderClickListener(VideoDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.textOrderButton.isSelected()) {
            activity.textOrderButton.setSelected(false);
        } else {
            activity.textOrderButton.setSelected(true);
        }
        PageRange range = activity.textDescendView.updateSelection();
        // The range is applied before toggleOrder, so the order change acts on the newly set
        // range.
        activity.textListView.setRange(range.startIndex, range.endIndex);
        activity.textListView.toggleOrder();
    }

}
