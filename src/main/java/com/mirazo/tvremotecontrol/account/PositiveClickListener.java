package com.mirazo.tvremotecontrol.account;

import android.content.DialogInterface;

class PositiveClickListener implements DialogInterface.OnClickListener {
	final LogoutClickListener owner;

	PositiveClickListener(LogoutClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.accountFragment.logout();
	}

}
