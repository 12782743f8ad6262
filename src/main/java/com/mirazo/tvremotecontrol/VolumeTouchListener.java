/*
 * Handles touches on the volume bar. While dragging it only previews the level on screen. On
 * release it sets the level and also sends it as a volume command. Cancel ends the drag without
 * sending anything.
 */
package com.mirazo.tvremotecontrol;

import android.view.MotionEvent;
import android.view.View;

import com.mirazo.tvremotecontrol.utils.UiUtils;

class VolumeTouchListener implements View.OnTouchListener {
    final QXVideoPlayingActivity activity;

    VolumeTouchListener(QXVideoPlayingActivity activity) {
        this.activity = activity;
    }

    private float getVolume(MotionEvent event) {
        int volumeHeight = UiUtils.dpToPx(activity, 110.0F);
        // Measures the level upward from a point 10 dp below the top of a 110 dp track. y = 10 dp
        // gives 1.0 and y = 120 dp gives 0. y is truncated to whole pixels, and results outside
        // 0..1 are not limited here.
        return (float) (volumeHeight - ((int) event.getY()) + UiUtils.dpToPx(activity, 10.0F))
                / volumeHeight;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // getActionMasked strips the pointer index, so events from a second pointer still match
        // their cases.
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_POINTER_DOWN:
            activity.volumeDragging = true;
            break;
        case MotionEvent.ACTION_POINTER_UP:
        case MotionEvent.ACTION_UP:
            activity.volumeDragging = false;
            float volume = getVolume(event);
            activity.setVolumeLevel(volume);
            activity.sendCommand(Constants.PLAY_PACKET_VOLUME, volume);
            break;
        case MotionEvent.ACTION_CANCEL:
            activity.volumeDragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            activity.volumeDragging = true;
            activity.setVolumeLevel(getVolume(event));
            break;
        }
        return true;
    }

}
