/*
 * Loads more of the current channel page once its list or grid is scrolled to the last item.
 */
package com.mirazo.tvremotecontrol;

import android.widget.AbsListView;

class ChannelScrollListener implements AbsListView.OnScrollListener {
	final ChannelsActivity activity;

	ChannelScrollListener(ChannelsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (activity.pageHolders == null || activity.currentIndex < 0
				|| activity.pageHolders[activity.currentIndex] == null) {
			return;
		}

		// Ignores scroll events from the views of other pages, and pages whose adapter reports no
		// more items.
		if ((activity.pageHolders[activity.currentIndex].videoListView != view && activity.pageHolders[activity.currentIndex].videoGridView != view)
				|| activity.listAdapters == null
				|| !activity.listAdapters[activity.currentIndex].hasMore()) {
			return;
		}

		// Prefetches only when the last item is visible: a first item of 10 plus 10 visible
		// reaches a total of 20 and loads, while a total of 25 returns.
		if (visibleItemCount > totalItemCount
				|| firstVisibleItem + visibleItemCount < totalItemCount
				|| !activity.needsScroll) {
			return;
		}

		activity.prefetchChannelPage(activity.currentIndex);
		// Stays false, so further events at the bottom don't prefetch again until needsScroll
		// becomes true again.
		activity.needsScroll = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
}
