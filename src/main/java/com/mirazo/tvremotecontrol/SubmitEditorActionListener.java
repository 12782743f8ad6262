/*
 * Submits feedback when the keyboard's Done action fires on the text field.
 */
package com.mirazo.tvremotecontrol;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SubmitEditorActionListener implements TextView.OnEditorActionListener {
    final MoreFeedbackSubmitActivity activity;

    SubmitEditorActionListener(MoreFeedbackSubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean returnValue = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.submitFeedback();
            // Returning true marks Done as handled. Other actions return false, so the framework
            // applies its default handling.
            returnValue = true;
        }
        return returnValue;
    }

}
