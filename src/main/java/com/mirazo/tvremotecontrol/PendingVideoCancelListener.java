/*
 * Dialog cancel hook for the channel screen. It clears the activity's pendingVideo field and does
 * nothing else.
 */
package com.mirazo.tvremotecontrol;

import android.content.DialogInterface;

class PendingVideoCancelListener implements DialogInterface.OnCancelListener {
	final ChannelsActivity activity;

	PendingVideoCancelListener(ChannelsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the loading dialog drops the video waiting for its info.
		activity.pendingVideo = null;
	}
}
