/*
 * Lets Done on the keyboard submit the form. LoginFragment attaches this to passwordInput, and the
 * action calls login or register depending on isLoginMode.
 */
package com.mirazo.tvremotecontrol.account;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class LoginEditorActionListener implements TextView.OnEditorActionListener {

    // region Fields

    final LoginFragment loginFragment;

    // endregion

    // region Constructor

    LoginEditorActionListener(LoginFragment loginFragment) {

        this.loginFragment = loginFragment;
    }

    // endregion

    // region Events


    @Override
    public boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent) {
        boolean result = false;
        // Other actions return false so the editor applies its default handling; Done is reported
        // as consumed.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (loginFragment.isLoginMode) {
                loginFragment.login();
            } else {
                loginFragment.register();
            }
            result = true;
        }
        return result;
    }

    // endregion
}
