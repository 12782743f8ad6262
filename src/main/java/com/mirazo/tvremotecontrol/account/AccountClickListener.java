package com.mirazo.tvremotecontrol.account;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.qianxun.tvremotecontrol.R;
import com.bravovio.util.PreferenceStore;

/**
 * Click handler for the account row: with no user token stored it opens the login, otherwise it
 * asks to confirm the logout.
 */
class AccountClickListener implements View.OnClickListener {
    final MoreSettingsFragment accountFragment;

    AccountClickListener(MoreSettingsFragment accountfragment) {
        accountFragment = accountfragment;
    }

    @Override
    public void onClick(View view) {
        // A missing token (null default) and an empty one both count as logged out, so no dialog
        // is shown.
        if (TextUtils.isEmpty(PreferenceStore.getString(accountFragment.activity, "user_token", null))) {
            // Not logged in yet
            accountFragment.openLogin(0, null, false);
            return;

        } else {
            // The buttons' listeners get this listener, so the dialog only confirms; they act on
            // the choice.
            AlertDialog.Builder dialog = new AlertDialog.Builder(accountFragment.activity, AlertDialog.THEME_HOLO_LIGHT);
            dialog.setTitle(accountFragment.getString(R.string.app_name));
            dialog.setMessage("\u786E\u5B9A\u8981\u767B\u51FA?");
            dialog.setPositiveButton("\u786E\u5B9A",new ConfirmLogoutClickListener(this));
            dialog.setNegativeButton("\u53D6\u6D88",new CancelLogoutClickListener(this));
            dialog.show();
            return;
        }
    }

}
