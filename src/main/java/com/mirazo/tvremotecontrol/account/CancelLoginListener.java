/*
 * Handles cancellation of the login or register progress dialog by reporting onLoginFailed to the
 * registered callback, if any, and finishing the activity.
 */
package com.mirazo.tvremotecontrol.account;

import android.content.DialogInterface;

import com.mirazo.tvremotecontrol.callback.AccountLoginCallback;

class CancelLoginListener implements DialogInterface.OnCancelListener {

    // region Fields

    final LoginFragment loginFragment;

    // endregion

    // region Constructor

    CancelLoginListener(LoginFragment loginFragment) {

        this.loginFragment = loginFragment;
    }

    // endregion

    // region Events

    @Override
    public void onCancel(DialogInterface dialog) {
        // Zeroing requestType makes LoginResponseListener (which expects 1) and
        // RegisterResponseListener (which expects 2) ignore a reply that arrives after the cancel.
        loginFragment.requestType = 0;
        AccountLoginCallback callback = loginFragment.getCallback(loginFragment.listenerId);
        if (callback != null) {
            callback.onLoginFailed();
        }
        loginFragment.getActivity().finish();
    }

    // endregion
}
