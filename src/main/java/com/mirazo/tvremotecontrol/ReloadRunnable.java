package com.mirazo.tvremotecontrol;

/**
 * Posted task that calls dismissDialog(true) on the detail activity.
 */
class ReloadRunnable implements Runnable {

    final VideoDetailActivity activity;

    ReloadRunnable(VideoDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.dismissDialog(true);
    }

}
