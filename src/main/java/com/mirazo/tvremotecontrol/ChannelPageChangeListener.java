/*
 * Brings ChannelsActivity in line with a newly selected pager page. It switches the current type
 * and index, reloads that page's filters and data, saves the channel as the last one, and scrolls
 * the page's view back to its first item.
 */
package com.mirazo.tvremotecontrol;

import android.support.v4.view.ViewPager;

import com.mirazo.tvremotecontrol.utils.SettingsStore;

class ChannelPageChangeListener implements ViewPager.OnPageChangeListener {
	final ChannelsActivity activity;

	ChannelPageChangeListener(ChannelsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Selecting the page that is already current does nothing, so it is not reloaded.
		if (position != activity.currentIndex) {
			activity.currentType = activity.channels.channels[position].channelId;
			activity.currentIndex = position;
			activity.filterPopup = null;
			// Filters are reset and the category bar moved to match only when pageSyncEnabled is
			// set.
			if (activity.pageSyncEnabled) {
				activity.resetFilters();
				activity.categoryBar.selectCategory(position, true);
			}
			// currentType is set first because both the filter load and the saved last channel
			// read it.
			activity.loadFilterItems(activity.currentType);
			activity.refreshChannelPage(position);
			SettingsStore.setLastChannelType(activity, activity.currentType);
			if (activity.pageHolders != null
					&& activity.pageHolders[position] != null) {
				// A grid is scrolled to the top and its adapter detached and reattached so it
				// rebinds; a list only scrolls to the top.
				if (activity.listAdapters[position] instanceof ChannelGridAdapter) {
					activity.pageHolders[position].videoGridView
							.setSelection(0);
					activity.pageHolders[position].videoGridView
							.setAdapter(null);
					activity.pageHolders[position].videoGridView
							.setAdapter(activity.listAdapters[position]);
				} else if (activity.listAdapters[position] instanceof ChannelBaseAdapter) {
					activity.pageHolders[position].videoListView
							.setSelectionFromTop(0, 0);
				}
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
