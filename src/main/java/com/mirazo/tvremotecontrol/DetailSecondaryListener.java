package com.mirazo.tvremotecontrol;

import com.mirazo.tvremotecontrol.views.detail.PageRange;
import com.mirazo.tvremotecontrol.views.detail.PageRangeListener;

/**
 * Text-list ranges: selecting only changes what textGridView shows, while a click passes the range
 * to showTextList.
 */
class DetailSecondaryListener implements PageRangeListener {

    final VideoDetailActivity activity;

    DetailSecondaryListener(VideoDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onRangeSelected(PageRange range) {
        activity.textGridView.setRange(range.startIndex, range.endIndex);
    }

    @Override
    public void onRangeClicked(PageRange range) {
        activity.showTextList(range.startIndex, range.endIndex);
    }

}
