/*
 * Makes the change-password back button exit at once. Setting exitPending before handleBackPress
 * takes the second-press branch, so the failure callback runs and the activity finishes without
 * the toast.
 */
package com.mirazo.tvremotecontrol.account;

import android.view.View;

class ForceExitClickListener implements View.OnClickListener {

    // region Fields

    final ChangePasswordFragment changePasswordFragment;

    // endregion

    // region Constructor

    ForceExitClickListener(ChangePasswordFragment changePasswordFragment) {

        this.changePasswordFragment = changePasswordFragment;
    }

    // endregion

    // region Events

    @Override
    public void onClick(View v) {
        changePasswordFragment.exitPending = true;
        changePasswordFragment.handleBackPress();
    }

    // endregion
}
