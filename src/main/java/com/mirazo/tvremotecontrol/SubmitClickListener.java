package com.mirazo.tvremotecontrol;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final MoreFeedbackSubmitActivity activity;

    SubmitClickListener(MoreFeedbackSubmitActivity activity) {
        this.activity = activity;
    }

    /**
     * The button submits through the same submitFeedback call as Done.
     */
    @Override
    public void onClick(View v) {
        activity.submitFeedback();
    }

}
