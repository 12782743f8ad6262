package com.mirazo.tvremotecontrol.views.detail;

import android.view.View;

/**
 * Forwards every click to the panel's selectListener, which must be set first.
 */
class HolderClickListener implements View.OnClickListener {
	HolderClickListener(EpisodeGridView panel) {
		sourcePanel = panel;
	}

	@Override
	public void onClick(View view) {
		sourcePanel.selectListener.onViewClicked(view);
	}
	
	final EpisodeGridView sourcePanel;
}
