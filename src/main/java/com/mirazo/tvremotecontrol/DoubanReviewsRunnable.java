/*
 * Lets the review binding with true be queued on a Handler or a view and run later on the thread
 * that handles it.
 */
package com.mirazo.tvremotecontrol;

/**
 * Posted task that calls bindDoubanReviews(true) on the detail activity.
 */
class DoubanReviewsRunnable implements Runnable {

    final VideoDetailActivity activity;

    DoubanReviewsRunnable(VideoDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.bindDoubanReviews(true);
    }

}
