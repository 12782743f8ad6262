/*
 * Finishes the camera activity when a dialog it is attached to is cancelled, so the screen closes
 * with the dialog.
 */
package com.mirazo.tvremotecontrol;

import android.content.DialogInterface;

class CameraCancelListener implements DialogInterface.OnCancelListener {
	final CameraActivity activity;

	CameraCancelListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
