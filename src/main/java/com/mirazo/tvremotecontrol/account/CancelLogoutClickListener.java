/*
 * Negative button listener for the logout dialog. Its onClick is empty, so choosing it only closes
 * the dialog.
 */
package com.mirazo.tvremotecontrol.account;

import android.content.DialogInterface;

class CancelLogoutClickListener implements DialogInterface.OnClickListener {
	final AccountClickListener owner;

	CancelLogoutClickListener(AccountClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
