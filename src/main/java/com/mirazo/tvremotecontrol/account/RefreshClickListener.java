package com.mirazo.tvremotecontrol.account;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
	final MoreSettingsFragment owner;

	RefreshClickListener(MoreSettingsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.openCamera();
	}
}
