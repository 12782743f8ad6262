/*
 * Delegates a click to the detail screen's finishWithAnimation, so the on-screen back button and
 * the hardware back key close the screen the same way.
 */
package com.mirazo.tvremotecontrol;

import android.view.View;

class ExitClickListener implements View.OnClickListener {

    final BaseDetailActivity activity;

    ExitClickListener(BaseDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishWithAnimation();
    }

}
