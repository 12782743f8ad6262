package com.mirazo.tvremotecontrol.account;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.qianxun.tvremotecontrol.R;
import com.bravovio.util.PreferenceStore;

/**
 * Click handler for the logout control; it asks for confirmation only when a user token is stored.
 */
class LogoutClickListener implements View.OnClickListener {
    final MoreSettingsFragment accountFragment;

    LogoutClickListener(MoreSettingsFragment accountfragment) {
        accountFragment = accountfragment;
    }

    @Override
    public void onClick(View view) {
        // A missing token (null default) and an empty one both count as logged out, so no dialog
        // is shown.
        if (TextUtils.isEmpty(PreferenceStore.getString(accountFragment.activity, "user_token", null))) {
            // Not logged in yet
            accountFragment.connectToDevice(0, null, false);
            return;

        } else {
            // The buttons' listeners get this listener, so the dialog only confirms; they act on
            // the choice.
            AlertDialog.Builder dialog = new AlertDialog.Builder(accountFragment.activity, AlertDialog.THEME_HOLO_LIGHT);
            dialog.setTitle(accountFragment.getString(R.string.app_name));
            dialog.setMessage("\u786E\u5B9A\u8981\u767B\u51FA?");
            dialog.setPositiveButton("\u786E\u5B9A",new PositiveClickListener(this));
            dialog.setNegativeButton("\u53D6\u6D88",new NegativeClickListener(this));
            dialog.show();
            return;
        }
    }

}
