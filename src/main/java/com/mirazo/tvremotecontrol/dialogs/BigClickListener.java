/*
 * Handles the big button: notifies the optional BigButtonListener, then always dismisses the
 * dialog.
 */
package com.mirazo.tvremotecontrol.dialogs;

import android.view.View;

class BigClickListener implements View.OnClickListener {
	final MessageDialog dialog;

	BigClickListener(MessageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		if (dialog.bigListener != null)
			dialog.bigListener.onBigClick();
		this.dialog.dismiss();
	}

}
