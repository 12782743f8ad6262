/*
 * Forwards feedback broadcasts to the feedback activity's handler as messages, so the results are
 * handled on that handler's looper.
 */
package com.mirazo.tvremotecontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

class FeedbackReceiver extends BroadcastReceiver {
    final MoreFeedbackActivity activity;

    FeedbackReceiver(MoreFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Message message;
        String action = intent.getAction();
        // Turns feedback broadcasts into handler messages: 1 on a successful update, 4 for a
        // successful fetch and 5 for a failed one.
        if (Constants.INTENT_UPDATE_FEEDBACK.equals(action)) {
            // A failed update sends no message at all.
            if (intent.getBooleanExtra(Constants.KEY_SUCCESS, false)) {
                activity.handler.sendEmptyMessage(1);
            }
        } else if (Constants.INTENT_GET_FEEDBACK_FINISH.equals(action)) {
            Bundle bundle = intent.getExtras();
            // A fetch broadcast without extras is dropped.
            if (bundle != null) {
                if (bundle.getBoolean(Constants.KEY_SUCCESS, false)) {
                    message = activity.handler.obtainMessage(4);
                } else {
                    message = activity.handler.obtainMessage(5);
                }
                // arg1 carries the task id, or -1 when it is absent. obj carries the parcelable
                // result, or null when it is absent.
                message.arg1 = bundle.getInt(Constants.KEY_TASK_ID, -1);
                message.obj = bundle.getParcelable(Constants.KEY_FEEDBACK_RESULT);
                activity.handler.sendMessage(message);
            }
        }
    }
}
