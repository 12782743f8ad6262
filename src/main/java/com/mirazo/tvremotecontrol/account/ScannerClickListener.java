/*
 * Click handler that asks the settings fragment to open the camera; the clicked view is not used.
 */
package com.mirazo.tvremotecontrol.account;

import android.view.View;

class ScannerClickListener implements View.OnClickListener {
	final MoreSettingsFragment owner;

	ScannerClickListener(MoreSettingsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.openCamera();
	}
}
