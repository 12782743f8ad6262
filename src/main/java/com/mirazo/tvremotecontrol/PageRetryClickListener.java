/*
 * Click handler that holds only the channel activity. The page index is read when the click
 * happens, not when the listener is built.
 */
package com.mirazo.tvremotecontrol;

import android.view.View;

class PageRetryClickListener implements View.OnClickListener {
	final ChannelsActivity activity;

	PageRetryClickListener(ChannelsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Reloads the page of the currently selected channel.
		activity.prefetchChannelPage(activity.currentIndex);
	}
}
