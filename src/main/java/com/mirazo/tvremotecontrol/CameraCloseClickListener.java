/*
 * Finishes the camera activity when any button of the dialog it is attached to is clicked; the
 * button itself is ignored.
 */
package com.mirazo.tvremotecontrol;

import android.content.DialogInterface;

class CameraCloseClickListener implements DialogInterface.OnClickListener {
	final CameraActivity activity;

	CameraCloseClickListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
