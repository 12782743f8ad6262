/*
 * Positive button listener for the logout dialog. It calls logout on the settings fragment,
 * reached through the owning AccountClickListener, and ignores dialog and which.
 */
package com.mirazo.tvremotecontrol.account;

import android.content.DialogInterface;

class ConfirmLogoutClickListener implements DialogInterface.OnClickListener {
	final AccountClickListener owner;

	ConfirmLogoutClickListener(AccountClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.moreSettingsFragment.logout();
	}

}
