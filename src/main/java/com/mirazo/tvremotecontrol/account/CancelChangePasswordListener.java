/*
 * Runs when the change-password progress dialog is cancelled. The request counts as failed: the
 * callback registered under listenerId, if one is found, gets onPasswordChangeFailed.
 */
package com.mirazo.tvremotecontrol.account;

import android.content.DialogInterface;

import com.mirazo.tvremotecontrol.callback.ChangePasswordCallback;

class CancelChangePasswordListener implements DialogInterface.OnCancelListener {

    // region Fields

    final ChangePasswordFragment changePasswordFragment;

    // endregion

    // region Constructor

    CancelChangePasswordListener(ChangePasswordFragment changePasswordFragment) {

        this.changePasswordFragment = changePasswordFragment;
    }

    // endregion

    // region Events

    @Override
    public void onCancel(DialogInterface dialog) {
        ChangePasswordCallback callback = changePasswordFragment.getCallback(changePasswordFragment.listenerId);
        if (callback != null) {
            callback.onPasswordChangeFailed();
        }
        // Finishes even when no callback is registered, so cancelling always leaves the screen.
        changePasswordFragment.getActivity().finish();
    }

    // endregion
}
