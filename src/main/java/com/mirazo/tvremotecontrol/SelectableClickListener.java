/*
 * Base for click listeners on ChannelsActivity that also keep a selected view, which callers set
 * through setSelectedView.
 */
package com.mirazo.tvremotecontrol;

import android.view.View;

abstract class SelectableClickListener implements View.OnClickListener {
	final ChannelsActivity activity;
	View selectedView;

	SelectableClickListener(ChannelsActivity activity) {
		this.activity = activity;
	}

	void setSelectedView(View selectedView) {
		this.selectedView = selectedView;
	}
}
