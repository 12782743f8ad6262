/*
 * Clears the activity's loading state when its progress dialog is cancelled, then passes the
 * cancel on once to an extra listener if one is set.
 */
package com.mirazo.tvremotecontrol;

import android.content.DialogInterface;

class LoadingDialogCancelListener implements DialogInterface.OnCancelListener {
	final BaseVideoActivity activity;

	LoadingDialogCancelListener(BaseVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		// A cancel from an older dialog is ignored so it cannot clear a newer one.
		if (activity.progressDialog == dialogInterface) {
			activity.progressDialog = null;
			BaseVideoActivity.queryRequestId = -1;
			if (activity.cancelListener != null) {
				activity.cancelListener.onCancel(dialogInterface);
			}
			// Cleared so the extra listener runs at most once.
			activity.cancelListener = null;
		}
	}
}
