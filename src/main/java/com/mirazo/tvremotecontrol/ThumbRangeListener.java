/*
 * Forwards range events from the thumbnail range picker to the detail activity, passing the start
 * and end indexes through unchanged.
 */
package com.mirazo.tvremotecontrol;

import com.mirazo.tvremotecontrol.views.detail.PageRange;
import com.mirazo.tvremotecontrol.views.detail.PageRangeListener;

/**
 * Thumbnail ranges: selecting only changes what thumbGridView shows, while a click passes the
 * range to showThumbList.
 */
class ThumbRangeListener implements PageRangeListener {

    final VideoDetailActivity activity;

    ThumbRangeListener(VideoDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onRangeSelected(PageRange range) {
        // Selection sets the grid's range only; toggleOrder is not called here.
        activity.thumbGridView.setRange(range.startIndex, range.endIndex);
    }

    @Override
    public void onRangeClicked(PageRange range) {
        // A click goes through the activity instead of straight to the grid.
        activity.showThumbList(range.startIndex, range.endIndex);
    }

}
