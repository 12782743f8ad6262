/*
 * Turns finger movement on the touchpad view into relative pointer moves and taps sent through
 * dispatchTouch. Touch down records the time and point and zeroes the totals. Each move sends the
 * offset since the previous event and advances the stored point. Release sends a tap only for a
 * short, nearly still touch. While disconnected every event is ignored, including touch down, so
 * the stored state is not reset.
 */
package com.mirazo.tvremotecontrol.views;

import android.view.MotionEvent;
import android.view.View;

import com.mirazo.tvremotecontrol.MainActivity;
import com.mirazo.tvremotecontrol.connection.ConnectionHolder;
import com.mirazo.tvremotecontrol.connection.RemoteConnectionManager;

class TouchPadListener implements View.OnTouchListener {

    final RemoteControlPage page;
    final MainActivity activity;

    TouchPadListener(RemoteControlPage page, MainActivity activity) {
        this.page = page;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 发出按键
        RemoteConnectionManager rcm = ConnectionHolder.getInstance(this.activity).getConnection();
        if (rcm != null && rcm.isAnyConnected()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.page.touchStartTime = System.currentTimeMillis();
                    this.page.touchStartX = event.getX();
                    this.page.touchStartY = event.getY();
                    this.page.movedX = this.page.movedY = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Offsets are measured from the previous event, not from touch down. For
                    // example, a touch down at (100, 100) followed by a move to (103, 101) sends
                    // (3, 1).
                    float dx = event.getX() - this.page.touchStartX;
                    float dy = event.getY() - this.page.touchStartY;
                    // 1: 移动
                    rcm.dispatchTouch(dx, dy, 1);
                    this.page.touchStartX = event.getX();
                    this.page.touchStartY = event.getY();
                    this.page.movedX += dx;
                    this.page.movedY += dy;
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap needs less than 250 ms since touch down and summed movement under 10
                    // on each axis. The tap's offset is measured from the last stored point.
                    if ((System.currentTimeMillis() - this.page.touchStartTime < 250) && Math.abs(this.page.movedX) < 10 && Math.abs(this.page.movedY) < 10) {
                        dx = event.getX() - this.page.touchStartX;
                        dy = event.getY() - this.page.touchStartY;
                        rcm.dispatchTouch(dx, dy, 2); // 不是移动，而是短按
                    }
                    break;
            }
        }
        return true;
    }

}
