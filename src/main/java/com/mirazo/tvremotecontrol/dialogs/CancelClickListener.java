/*
 * Handles the cancel button: calls onCancel on the optional ButtonListener, then always dismisses
 * the dialog.
 */
package com.mirazo.tvremotecontrol.dialogs;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final MessageDialog dialog;

	CancelClickListener(MessageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		if (dialog.buttonListener != null)
			dialog.buttonListener.onCancel();
		this.dialog.dismiss();
	}

}
