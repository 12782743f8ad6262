/*
 * Reads selectListener at click time rather than at construction, so the grid may replace it later
 * and clicks follow the newest listener.
 */
package com.mirazo.tvremotecontrol.views.detail;

import android.view.View;

/**
 * Forwards every click to the panel's selectListener, which must be set first.
 */
class EpisodeButtonClickListener implements View.OnClickListener {
	EpisodeButtonClickListener(EpisodeGridView panel) {
		gridView = panel;
	}

	@Override
	public void onClick(View view) {
		gridView.selectListener.onViewClicked(view);
	}
	
	final EpisodeGridView gridView;
}
