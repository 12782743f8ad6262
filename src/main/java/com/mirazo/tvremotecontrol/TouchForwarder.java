/*
 * Passes every touch on its view to the activity's gesture detector and always returns true, so
 * the view keeps receiving the rest of each gesture.
 */
package com.mirazo.tvremotecontrol;

import android.view.MotionEvent;
import android.view.View;

class TouchForwarder implements View.OnTouchListener {
    final QXVideoPlayingActivity activity;

    TouchForwarder(QXVideoPlayingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.gestureDetector.onTouchEvent(event);
        return true;
    }
}
