/*
 * Handles the server's reply to a password change. The progress dialog is dismissed first. A reply
 * carrying ApiChangePassword with status "success" calls onPasswordChanged, any other status calls
 * onPasswordChangeFailed, and both cases finish the activity.
 */
package com.mirazo.tvremotecontrol.account;

import com.mirazo.tvremotecontrol.callback.ChangePasswordCallback;
import com.mirazo.tvremotecontrol.models.api.ApiChangePassword;
import com.bravovio.web.HttpCallback;
import com.bravovio.web.HttpResult;

class ChangePasswordResponseListener implements HttpCallback {

    // region Fields

    final ChangePasswordFragment changePasswordFragment;

    // endregion

    // region Constructor

    ChangePasswordResponseListener(ChangePasswordFragment changePasswordFragment) {

        this.changePasswordFragment = changePasswordFragment;
    }

    // endregion

    // region Events

    @Override
    public void onResult(final HttpResult result) {
        changePasswordFragment.dismissDialog();
        // A null result, or one without ApiChangePassword data, does nothing more: the dialog is
        // gone and the form stays open.
        if ((result != null) && (result.data instanceof ApiChangePassword)) {
            ApiChangePassword changePassword = (ApiChangePassword) result.data;
            // The callback may be null when nothing is registered under listenerId, so each call
            // is guarded.
            ChangePasswordCallback callback = changePasswordFragment.getCallback(changePasswordFragment.listenerId);
            if (changePassword.status.equals("success")) {

                if (callback != null) {
                    callback.onPasswordChanged();
                }

                changePasswordFragment.getActivity().finish();

            } else {
                if (callback != null) {
                    callback.onPasswordChangeFailed();
                }
                changePasswordFragment.getActivity().finish();
            }
        }
    }

    // endregion
}
