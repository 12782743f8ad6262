/*
 * Turns a horizontal fling on the playing screen into a seek of 10 units from the packet's
 * segmentOffset, sent as an offset command.
 */
package com.mirazo.tvremotecontrol;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SeekGestureListener extends GestureDetector.SimpleOnGestureListener {
    final QXVideoPlayingActivity activity;

    SeekGestureListener(QXVideoPlayingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float distX = Math.abs(e1.getX() - e2.getX());
        float distY = Math.abs(e1.getY() - e2.getY());
        // Only mostly horizontal flings longer than 20 px and faster than 3 px/s seek, once a
        // state has been shown.
        if (activity.packet != null && distX > distY && distX > 20 && Math.abs(velocityX) > 3) {
            // A right-to-left fling seeks back. With segmentOffset 4, the offset is 4 - 10 = -6,
            // which is raised to 0.
            if (e1.getX() > e2.getX()) {
                int offset = activity.packet.segmentOffset - 10;
                if (offset < 0) offset = 0;
                activity.sendCommand(Constants.PLAY_PACKET_OFFSET, offset);
            } else {

                // A forward seek adds 10, with no upper bound applied here.
                activity.sendCommand(Constants.PLAY_PACKET_OFFSET, activity.packet.segmentOffset + 10);
            }
        }
        // Returns true even when no seek is sent, which marks the fling as consumed.
        return true;
    }

}
