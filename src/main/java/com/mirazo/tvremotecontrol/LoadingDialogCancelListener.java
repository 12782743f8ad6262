package com.mirazo.tvremotecontrol;

import android.content.DialogInterface;

class LoadingDialogCancelListener implements DialogInterface.OnCancelListener {
	final BaseVideoActivity dialog;

	LoadingDialogCancelListener(BaseVideoActivity dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		// Acts only for the current dialog, so cancelling an older dialog cannot clear a newer
		// one's state.
		if (dialog.progressDialog == dialogInterface) {
			dialog.progressDialog = null;
			BaseVideoActivity.queryRequestId = -1;
			if (dialog.cancelListener != null) {
				dialog.cancelListener.onCancel(dialogInterface);
			}
			// The listener is dropped after one call, so it fires at most once.
			dialog.cancelListener = null;
		}
	}
}
