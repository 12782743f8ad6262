/*
 * Reports the outcome of a play request sent to the TV. On success it shows a toast naming the
 * video; on failure it shows a generic error toast. In both cases it then dismisses the activity's
 * progress display.
 */
package com.mirazo.tvremotecontrol.utils;

import android.widget.Toast;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.tv.BooleanCallback;
import com.mirazo.tvremotecontrol.BaseVideoActivity;

final class PlayResultCallback implements BooleanCallback {

    final BaseVideoActivity activity;
    final String videoName;

    PlayResultCallback(final BaseVideoActivity activity, final String videoName) {
        this.activity = activity;
        this.videoName = videoName;
    }

    @Override
    public void onResult(final boolean result) {
        if (result) {
            String formatCast = activity.getString(R.string.format_hint_play_qxvideo_success);
            Toast.makeText(activity, String.format(formatCast, videoName), Toast.LENGTH_SHORT)
                    .show();
        } else {
            Toast.makeText(activity, R.string.toast_play_qxvideo_error, Toast.LENGTH_SHORT).show();
        }
        // Runs after either branch, so the progress shown when the request was sent ends once the
        // result arrives.
        activity.dismissProgress();
    }
}
