/*
 * Runnable that, when run, has the given view's handler field send an empty message with code 0.
 */
package com.mirazo.tvremotecontrol.views;

class CircleControlPostTask implements Runnable {
    final CircleControlView view;

    CircleControlPostTask(CircleControlView view) {
        this.view = view;
    }

    public void run() {
        this.view.handler.sendEmptyMessage(0);
    }
}
