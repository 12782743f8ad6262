/*
 * Click handler that opens dialog 28 through the activity's managed-dialog call showDialog.
 */
package com.mirazo.tvremotecontrol;

import android.view.View;

class ClearButtonClickListener implements View.OnClickListener {
    final MoreFeedbackActivity activity;

    ClearButtonClickListener(MoreFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 28 must match a dialog id the activity builds in onCreateDialog.
        activity.showDialog(28);
    }
}
