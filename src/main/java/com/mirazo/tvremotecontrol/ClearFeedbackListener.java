/*
 * On confirm, starts a feedback task through VideoTaskFactory with the flag true, clears the
 * shared static feedback list and removes every view from the activity's feedback container.
 * Cancel does nothing.
 */
package com.mirazo.tvremotecontrol;

import com.mirazo.tvremotecontrol.dialogs.ButtonListener;
import com.mirazo.tvremotecontrol.utils.VideoTaskFactory;

class ClearFeedbackListener implements ButtonListener {
    final MoreFeedbackActivity activity;

    ClearFeedbackListener(MoreFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm() {
        VideoTaskFactory.createFeedbackTask(activity, true);
        MoreFeedbackActivity.feedbackList = null;
        activity.feedbackContainer.removeAllViews();
    }
}
