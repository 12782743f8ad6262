package com.mirazo.tvremotecontrol;

import android.content.DialogInterface;

class LoadingDialogDismissListener implements DialogInterface.OnCancelListener {
	final BaseVideoActivity activity;

	LoadingDialogDismissListener(BaseVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Runs when the dialog is cancelled and only clears dialogShowing.
		activity.dialogShowing = false;
	}
}
