/*
 * Handles the exit confirmation. Cancel clears the activity's dialogShowing flag. Confirm sets
 * exitRequested before calling finish, so the flag is already true while the activity finishes.
 */
package com.mirazo.tvremotecontrol;

import com.mirazo.tvremotecontrol.dialogs.ButtonListener;

class ExitListener implements ButtonListener {
    final MainActivity activity;

    ExitListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.dialogShowing = false;
    }

    @Override
    public void onConfirm() {
        activity.exitRequested = true;
        activity.finish();
    }

}
