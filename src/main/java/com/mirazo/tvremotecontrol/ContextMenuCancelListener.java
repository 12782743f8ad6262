package com.mirazo.tvremotecontrol;

import android.content.DialogInterface;

class ContextMenuCancelListener implements DialogInterface.OnCancelListener {
	final ChannelsActivity activity;

	ContextMenuCancelListener(ChannelsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Closing the menu drops the video chosen by the long press.
		activity.pendingVideo = null;
	}
}
