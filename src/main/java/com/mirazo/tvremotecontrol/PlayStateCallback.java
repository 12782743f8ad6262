/*
 * Completes a play-state command. Any result clears the activity's commandPending flag, and an
 * error toast is shown only when the command failed.
 */
package com.mirazo.tvremotecontrol;

import android.widget.Toast;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.tv.BooleanCallback;

class PlayStateCallback implements BooleanCallback {
    final QXVideoPlayingActivity activity;

    PlayStateCallback(QXVideoPlayingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success) {
        activity.commandPending = false;
        if (!success) {
            Toast.makeText(activity, R.string.toast_set_play_state_error, Toast.LENGTH_SHORT)
                    .show();
        }
    }

}
