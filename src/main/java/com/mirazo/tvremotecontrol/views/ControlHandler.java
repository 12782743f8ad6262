/*
 * Runs the first auto-repeat step for CircleControlView: it resends the owner's current direction,
 * then posts the owner's repeatTask 50 ms later.
 */
package com.mirazo.tvremotecontrol.views;

import android.os.Handler;
import android.os.Message;

class ControlHandler extends Handler {
    final CircleControlView owner;

    ControlHandler(CircleControlView owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (owner.currentDirection != null) {
            owner.listener.onKeyDown(owner.currentDirection);
        }
        owner.handler.postDelayed(owner.repeatTask, 50);
    }
}
