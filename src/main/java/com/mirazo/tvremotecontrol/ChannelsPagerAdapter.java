/*
 * Supplies one pager page per channel. For each page it builds a new ChannelPagerItemView, wires
 * the activity's item click, context menu and scroll listeners to both its list and its grid, and
 * records it in pageHolders so those listeners and the page change handling can reach it. A page
 * leaves pageHolders when the pager destroys it.
 */
package com.mirazo.tvremotecontrol;

import android.annotation.SuppressLint;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class ChannelsPagerAdapter extends PagerAdapter {
	final ChannelsActivity activity;

	ChannelsPagerAdapter(ChannelsActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Without channel data there are zero pages.
		return (activity.channels != null && activity.channels.channels != null) ? activity.channels.channels.length
				: 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		ChannelPagerItemView view = new ChannelPagerItemView(activity);
		view.videoListView.setOnItemClickListener(activity.itemClickListener);
		view.videoListView.setOnCreateContextMenuListener(activity.contextMenuListener);
		view.videoListView.setOnScrollListener(activity.scrollListener);
		view.videoGridView.setOnItemClickListener(activity.itemClickListener);
		view.videoGridView.setOnCreateContextMenuListener(activity.contextMenuListener);
		view.videoGridView.setOnScrollListener(activity.scrollListener);

		// displayMode 1 shows the grid; any other value shows the list.
		if (activity.orderBar.displayMode == 1) {
			view.videoListView.setVisibility(View.GONE);
			view.videoGridView.setVisibility(View.VISIBLE);
			view.videoGridView.setAdapter(activity.pageAdapters[position]);
			// savedScrollPosition is static and applied once: the first page built afterwards uses
			// it and resets it to -1.
			if (ChannelsActivity.savedScrollPosition >= 0) {
				view.videoGridView.setSelection(ChannelsActivity.savedScrollPosition);
				ChannelsActivity.savedScrollPosition = -1;
			}
		} else {
			if (activity.pageAdapters[position] != null) {
				view.videoListView.setAdapter(activity.pageAdapters[position]);
			}
			if (ChannelsActivity.savedScrollPosition >= 0) {
				view.videoListView.setSelectionFromTop(ChannelsActivity.savedScrollPosition,
						ChannelsActivity.savedScrollOffset);
				ChannelsActivity.savedScrollPosition = -1;
			}
		}
		activity.pageHolders[position] = view;

		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Cleared so the listeners, which check pageHolders for null, skip the destroyed page.
		activity.pageHolders[position] = null;
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view itself is the key object that instantiateItem returns.
		return view == object;
	}
}
