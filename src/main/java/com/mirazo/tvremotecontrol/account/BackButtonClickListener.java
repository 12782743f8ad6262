/*
 * Forwards a click on the login screen's back image to LoginFragment. It sets exitPending first
 * and then calls handleBack, which either returns from the register form to login or finishes the
 * activity.
 */
package com.mirazo.tvremotecontrol.account;

import android.view.View;

class BackButtonClickListener implements View.OnClickListener {

    // region Fields

    final LoginFragment loginFragment;

    // endregion

    // region Constructor

    BackButtonClickListener(LoginFragment loginFragment) {

        this.loginFragment = loginFragment;
    }

    // endregion

    // region Events

    @Override
    public void onClick(View v) {
        loginFragment.exitPending = true;
        loginFragment.handleBack();
    }

    // endregion
}
