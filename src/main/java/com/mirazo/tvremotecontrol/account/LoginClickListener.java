package com.mirazo.tvremotecontrol.account;

import android.view.View;

/**
 * Login button. All validation and the request happen in login().
 */
class LoginClickListener implements View.OnClickListener {

    // region Fields

    final LoginFragment loginFragment;

    // endregion

    // region Constructor

    LoginClickListener(LoginFragment loginFragment) {

        this.loginFragment = loginFragment;
    }

    // endregion

    // region Events

    @Override
    public void onClick(View v) {
        loginFragment.login();
    }

    // endregion
}
