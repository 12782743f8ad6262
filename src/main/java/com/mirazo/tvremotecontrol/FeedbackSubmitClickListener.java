/*
 * Click handler that opens the feedback submit page through the activity's openSubmitPage.
 */
package com.mirazo.tvremotecontrol;

import android.view.View;

class FeedbackSubmitClickListener implements View.OnClickListener {
    final MoreFeedbackActivity activity;

    FeedbackSubmitClickListener(MoreFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openSubmitPage();
    }

}
