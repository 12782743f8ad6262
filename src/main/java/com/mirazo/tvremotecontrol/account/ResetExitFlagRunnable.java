/*
 * Clears ChangePasswordFragment.exitPending. handleBackPress posts it to run one second after a
 * first back press, which ends the window in which a second press exits.
 */
package com.mirazo.tvremotecontrol.account;

class ResetExitFlagRunnable implements Runnable {

    // region Fields

    final ChangePasswordFragment changePasswordFragment;

    // endregion

    // region Constructor

    ResetExitFlagRunnable(ChangePasswordFragment changePasswordFragment) {

        this.changePasswordFragment = changePasswordFragment;
    }

    // endregion

    // region Events

    @Override
    public void run() {
        changePasswordFragment.exitPending = false;
    }

    // endregion
}
