/*
 * Confirm button handler for MessageDialog that notifies the dialog's buttonListener, if one is
 * set.
 */
package com.mirazo.tvremotecontrol.dialogs;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
	final MessageDialog dialog;

	ConfirmClickListener(MessageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		if (dialog.buttonListener != null)
			dialog.buttonListener.onConfirm();
		// The dialog is dismissed after onConfirm, and it is also dismissed when no listener is
		// set.
		this.dialog.dismiss();
	}

}
