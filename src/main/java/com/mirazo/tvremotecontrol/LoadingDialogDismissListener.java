package com.mirazo.tvremotecontrol;

import android.content.DialogInterface;

class LoadingDialogDismissListener implements DialogInterface.OnCancelListener {
	final BaseVideoActivity dialog;

	LoadingDialogDismissListener(BaseVideoActivity dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Runs when the dialog is cancelled and only clears isLoading.
		this.dialog.isLoading = false;
	}
}
