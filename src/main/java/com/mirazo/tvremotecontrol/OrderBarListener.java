/*
 * Passes the channel screen's order bar events to the activity. A bar click makes sure filters are
 * loaded and opens the filter popup. A display mode change disables the display button and
 * switches page. An order change refreshes the page, saves the order and prefetches neighbouring
 * pages.
 */
package com.mirazo.tvremotecontrol;

import android.view.View;

import com.mirazo.tvremotecontrol.layout.ChannelOrderBarListener;
import com.mirazo.tvremotecontrol.utils.SettingsStore;

class OrderBarListener implements ChannelOrderBarListener {
	final ChannelsActivity activity;

	OrderBarListener(ChannelsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBarClicked(View v) {
		// Filter items load only if none are loaded yet; the filter popup opens either way.
		if (!activity.hasFilters) {
			activity.loadFilterItems(activity.currentType);
		}
		activity.onFilterButtonClick(activity.orderBar.filterButton);
	}

	@Override
	public void onDisplayModeChanged(int mode) {
		// The display button is disabled before switchPage runs, and nothing in this class turns
		// it back on.
		activity.orderBar.setDisplayBtnEnable(false);
		activity.switchPage(mode);
	}

	// 切换排序时调用
	@Override
	public void onOrderChanged(int order) {
		// The new order is stored before the refresh, so both the page and the saved setting use
		// it.
		activity.currentOrder = order;
		activity.refreshChannelPage(activity.currentIndex);
		SettingsStore.setLastChannelOrder(activity, activity.currentOrder);
		// Neighbouring pages are prefetched last, after the current page has been refreshed with
		// the new order.
		activity.prefetchAdjacentPages();
	}
}
