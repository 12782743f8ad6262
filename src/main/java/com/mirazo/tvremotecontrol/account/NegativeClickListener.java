package com.mirazo.tvremotecontrol.account;

import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener {
	final LogoutClickListener owner;

	NegativeClickListener(LogoutClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
