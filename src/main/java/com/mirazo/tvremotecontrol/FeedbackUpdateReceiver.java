package com.mirazo.tvremotecontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FeedbackUpdateReceiver extends BroadcastReceiver {
    final MoreFeedbackSubmitActivity activity;

    FeedbackUpdateReceiver(MoreFeedbackSubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the update-feedback action is handled: handler message 1 when the post succeeded,
        // 5 when it failed. Other actions are ignored.
        if (Constants.INTENT_UPDATE_FEEDBACK.equals(intent.getAction())) {
            activity.handler.sendEmptyMessage(intent.getBooleanExtra(Constants.KEY_SUCCESS, false) ? 1 : 5);
        }
    }
}
