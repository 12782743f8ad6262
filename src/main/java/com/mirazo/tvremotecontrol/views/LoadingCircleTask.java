/*
 * Animation step for LoadingCircleView: each run adds 10 to its angle, redraws the view and
 * reschedules the view's rotateTask 30 ms later.
 */
package com.mirazo.tvremotecontrol.views;

class LoadingCircleTask implements Runnable {
    final LoadingCircleView loadingView;

    LoadingCircleTask(LoadingCircleView view) {
        this.loadingView = view;
    }

    public void run() {
        this.loadingView.angle += 10;
        this.loadingView.invalidate();
        // Removing first keeps at most one pending copy of rotateTask, so repeated starts don't
        // speed up the rotation.
        this.loadingView.removeCallbacks(this.loadingView.rotateTask);
        this.loadingView.postDelayed(this.loadingView.rotateTask, 30L);
    }
}
