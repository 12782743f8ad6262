/*
 * Click handler for the settings fragment's account row. It chooses between login and logout from
 * the stored user_token preference. The logout path builds a Holo light alert dialog whose two
 * buttons get the confirm and cancel listeners. Each of those listeners holds this listener and
 * reaches the fragment through it.
 */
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
    final MoreSettingsFragment moreSettingsFragment;

    AccountClickListener(MoreSettingsFragment moreSettingsFragment) {
        this.moreSettingsFragment = moreSettingsFragment;
    }

    @Override
    public void onClick(View view) {
        // A missing token (null default) and an empty one both count as logged out, so no dialog
        // is shown.
        if (TextUtils.isEmpty(PreferenceStore.getString(moreSettingsFragment.activity, "user_token", null))) {
            // Not logged in yet
            moreSettingsFragment.openLogin(0, null, false);
            return;

        } else {
            // The buttons' listeners get this listener, so the dialog only confirms; they act on
            // the choice.
            AlertDialog.Builder builder = new AlertDialog.Builder(moreSettingsFragment.activity, AlertDialog.THEME_HOLO_LIGHT);
            // The title comes from the app_name string resource, while the message and button
            // labels are literal strings.
            builder.setTitle(moreSettingsFragment.getString(R.string.app_name));
            builder.setMessage("\u786E\u5B9A\u8981\u767B\u51FA?");
            // Only the positive button leads to a logout, through ConfirmLogoutClickListener.
            builder.setPositiveButton("\u786E\u5B9A",new ConfirmLogoutClickListener(this));
            builder.setNegativeButton("\u53D6\u6D88",new CancelLogoutClickListener(this));
            builder.show();
            return;
        }
    }

}
