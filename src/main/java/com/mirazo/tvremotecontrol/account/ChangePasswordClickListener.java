/*
 * Routes a click on the change-password confirm button to ChangePasswordFragment.changePassword,
 * which validates the two inputs and sends the request.
 */
package com.mirazo.tvremotecontrol.account;

import android.view.View;

class ChangePasswordClickListener implements View.OnClickListener {

    // region Fields

    final ChangePasswordFragment changePasswordFragment;

    // endregion

    // region Constructor

    ChangePasswordClickListener(ChangePasswordFragment changePasswordFragment) {

        this.changePasswordFragment = changePasswordFragment;
    }

    // endregion

    // region Events

    @Override
    public void onClick(View v) {
        changePasswordFragment.changePassword();
    }

    // endregion
}
