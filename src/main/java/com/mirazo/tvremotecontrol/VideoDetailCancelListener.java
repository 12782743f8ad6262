package com.mirazo.tvremotecontrol;

import android.content.DialogInterface;

/**
 * Cancelling the dialog clears detailInfo. Later get_video_info results no longer match it in
 * VideoDetailReceiver.
 */
class VideoDetailCancelListener implements DialogInterface.OnCancelListener {

    final VideoDetailActivity activity;

    VideoDetailCancelListener(VideoDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.detailInfo = null;
    }

}
