package com.mirazo.tvremotecontrol;

import android.view.MotionEvent;
import android.view.View;

class SeekTouchListener implements View.OnTouchListener {
    final QXVideoPlayingActivity activity;

    SeekTouchListener(QXVideoPlayingActivity activity) {
        this.activity = activity;
    }

    /**
     * Fraction of the progress bar width, clamped to 0..1 so touches past either end give the
     * segment's start or end.
     */
    private float getRatio(MotionEvent event) {
        return Math.max(0f, Math.min(1f, event.getX() / activity.progressWidth));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_POINTER_DOWN:
            // A drag can start only with a known segment length and the touch on the progress point.
            if (activity.packet == null || activity.packet.segmentLength <= 0) break;
            if (activity.isTouchInside(activity.playingProgressPoint, event)) {
                activity.progressDragging = true;
                activity.updateProgress(getRatio(event));
            }
            break;
        case MotionEvent.ACTION_POINTER_UP:
        case MotionEvent.ACTION_UP:
            if (activity.progressDragging) {
                activity.progressDragging = false;
                float ratio = getRatio(event);
                activity.updateProgress(ratio);
                // The ratio scales to a second of the segment and is truncated, so 0.5 of a
                // 12 s segment sends 6.
                int episodeOffset = (int) (ratio * activity.packet.segmentLength);
                activity.sendCommand(Constants.PLAY_PACKET_SEGMENT_OFFSET, episodeOffset);
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            // Cancel updates the display but sends no command.
            if (activity.progressDragging) {
                activity.progressDragging = false;
                activity.updateProgress(getRatio(event));
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (activity.progressDragging) {
                activity.updateProgress(getRatio(event));
            }
            break;
        }
        return true;
    }

}
