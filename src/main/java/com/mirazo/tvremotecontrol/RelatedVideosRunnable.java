/*
 * Runnable that holds the detail activity. Each run calls bindRelatedVideos once, on whatever
 * thread executes it.
 */
package com.mirazo.tvremotecontrol;

/**
 * Posted task that calls bindRelatedVideos on the detail activity.
 */
class RelatedVideosRunnable implements Runnable {

    final VideoDetailActivity activity;

    RelatedVideosRunnable(VideoDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.bindRelatedVideos();
    }

}
