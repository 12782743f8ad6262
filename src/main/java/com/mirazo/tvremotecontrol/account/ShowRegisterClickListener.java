/*
 * Click handler that holds the login fragment and switches its loginView to the register form on
 * every click, without checking which form is showing.
 */
package com.mirazo.tvremotecontrol.account;

import android.view.View;

/**
 * Switches the view to the register form. handleBack returns from it to the login form.
 */
class ShowRegisterClickListener implements View.OnClickListener {

    // region Fields

    final LoginFragment loginFragment;

    // endregion

    // region Constructor

    ShowRegisterClickListener(LoginFragment loginFragment) {

        this.loginFragment = loginFragment;
    }

    // endregion

    // region Events

    @Override
    public void onClick(View v) {
        loginFragment.loginView.showRegister();
    }

    // endregion
}
