/*
 * Lets the keyboard's Done action on the confirm field submit the password change, the same as
 * pressing the confirm button.
 */
package com.mirazo.tvremotecontrol.account;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ChangePasswordEditorActionListener implements TextView.OnEditorActionListener {

    // region Fields

    final ChangePasswordFragment changePasswordFragment;

    // endregion

    // region Constructor

    ChangePasswordEditorActionListener(ChangePasswordFragment changePasswordFragment) {

        this.changePasswordFragment = changePasswordFragment;
    }

    // endregion

    // region Events

    @Override
    public boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent) {
        boolean result = false;
        // Only IME_ACTION_DONE is handled and reported as consumed. Any other action returns false
        // so the editor keeps its default behaviour.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            changePasswordFragment.changePassword();
            result = true;
        }
        return result;
    }

    // endregion
}
