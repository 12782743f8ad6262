package com.mirazo.tvremotecontrol.account;

import android.view.View;

/**
 * Click handler of the hidden facebook button. Clicks have no effect.
 */
class NoopClickListener implements View.OnClickListener {

    // region Fields

    final LoginFragment loginFragment;

    // endregion

    // region Constructor

    NoopClickListener(LoginFragment loginFragment) {

        this.loginFragment = loginFragment;
    }

    // endregion

    // region Events

    @Override
    public void onClick(View v) {
        loginFragment.doNothing();
    }

    // endregion
}
