/*
 * Forwards range events from the text list's range picker to the detail activity, passing the
 * start and end indexes through unchanged.
 */
package com.mirazo.tvremotecontrol;

import com.mirazo.tvremotecontrol.views.detail.PageRange;
import com.mirazo.tvremotecontrol.views.detail.PageRangeListener;

/**
 * Text-list ranges: selecting only changes what textListView shows, while a click passes the range
 * to showTextList.
 */
class TextRangeListener implements PageRangeListener {

    final VideoDetailActivity activity;

    TextRangeListener(VideoDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onRangeSelected(PageRange range) {
        // Selection sets the range only; it does not call toggleOrder or anything else on the
        // list.
        activity.textListView.setRange(range.startIndex, range.endIndex);
    }

    @Override
    public void onRangeClicked(PageRange range) {
        // A click goes through the activity instead of straight to the list.
        activity.showTextList(range.startIndex, range.endIndex);
    }

}
