/*
 * Login result callback for the settings fragment. It shows a short toast for either result, and
 * on success also relabels the fragment's loginText with the quit-login string.
 */
package com.mirazo.tvremotecontrol.account;

import android.widget.Toast;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.tvremotecontrol.callback.AccountLoginCallback;

class MoreTabLoginCallback implements AccountLoginCallback {
	final MoreSettingsFragment owner;

	MoreTabLoginCallback(MoreSettingsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onLoginFailed() {
		Toast.makeText(owner.activity, "login failed", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onLoginSuccess(long timestamp) {
		// The timestamp is shown in the toast as its raw long value.
		Toast.makeText(owner.activity, "login success: " + timestamp, Toast.LENGTH_SHORT).show();
		owner.loginText.setText(owner.getString(R.string.account_quit_login));
	}

}
