/*
 * Receives the result of a video lookup started from the histories and favorites page and reaches
 * that page's activity through page. It either only dismisses the progress, or dismisses it and
 * opens the found video's detail page.
 */
package com.mirazo.tvremotecontrol.views;

import com.mirazo.tvremotecontrol.service.types.VideoInfo;
import com.mirazo.tvremotecontrol.utils.TvUtils;
import com.mirazo.tvremotecontrol.utils.VideoInfoCallback;

/**
 * Both outcomes close the progress shown before the lookup, so it never stays open.
 */
class HistoryVideoDetailCallback implements VideoInfoCallback {

    final HistoriesAndFavoritesView page;

    HistoryVideoDetailCallback(HistoriesAndFavoritesView view) {
        this.page = view;
    }

    @Override
    public void onNotFound() {
        // 找不到对应的视频
        this.page.activity.dismissProgress();
    }

    /**
     * The progress is dismissed before the detail page opens.
     */
    @Override
    public void onFound(VideoInfo videoInfo) {
        this.page.activity.dismissProgress();
        TvUtils.openDetail(this.page.activity, videoInfo);
    }

}
