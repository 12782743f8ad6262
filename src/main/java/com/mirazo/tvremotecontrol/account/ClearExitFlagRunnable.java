package com.mirazo.tvremotecontrol.account;

/**
 * Clears exitPending. handleBack removes this task from the main handler before it finishes.
 */
class ClearExitFlagRunnable implements Runnable {

    // region Fields

    final LoginFragment loginFragment;

    // endregion

    // region Constructor

    ClearExitFlagRunnable(LoginFragment loginFragment) {

        this.loginFragment = loginFragment;
    }

    // endregion

    // region Events

    @Override
    public void run() {
        loginFragment.exitPending = false;
    }

    // endregion
}
