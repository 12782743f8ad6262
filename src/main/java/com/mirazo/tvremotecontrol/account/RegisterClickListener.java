package com.mirazo.tvremotecontrol.account;

import android.view.View;

/**
 * Attached to registerSubmitButton. It submits a registration immediately instead of only
 * showing the form.
 */
class RegisterClickListener implements View.OnClickListener {

    // region Fields

    final LoginFragment loginFragment;

    // endregion

    // region Constructor

    RegisterClickListener(LoginFragment loginFragment) {

        this.loginFragment = loginFragment;
    }

    // endregion

    // region Events

    @Override
    public void onClick(View v) {
        loginFragment.register();
    }

    // endregion
}
