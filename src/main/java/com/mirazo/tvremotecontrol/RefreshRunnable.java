package com.mirazo.tvremotecontrol;

/**
 * Posted task that calls refreshDetail on the detail activity.
 */
class RefreshRunnable implements Runnable {

    final VideoDetailActivity activity;

    RefreshRunnable(VideoDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.bindRelatedVideos();
    }

}
