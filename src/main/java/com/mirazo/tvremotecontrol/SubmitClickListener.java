package com.mirazo.tvremotecontrol;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final MoreFeedbackSubmitActivity activity;

    SubmitClickListener(MoreFeedbackSubmitActivity activity) {
        this.activity = activity;
    }

    /**
     * The button submits through the same onReady path as Done.
     */
    @Override
    public void onClick(View v) {
        activity.onReady();
    }

}
