package com.mirazo.tvremotecontrol.views.detail;

import android.view.View;

class ItemClickHandler implements View.OnClickListener {
	final ThumbEpisodeListView owner;

	ItemClickHandler(ThumbEpisodeListView listView) {
		owner = listView;
	}

	@Override
	public void onClick(View view) {
		// The view id is the episode id set by ThumbEpisodeAdapter. Without a listener, clicks are
		// dropped.
		if (owner.itemClickListener != null)
			owner.itemClickListener.onItemClick(view, view.getId());
	}
}
