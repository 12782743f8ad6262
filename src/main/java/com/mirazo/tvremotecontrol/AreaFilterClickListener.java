/*
 * Handles clicks on the area filter tabs of ChannelsActivity. A click moves the selection to the
 * clicked view, stores the chosen area in ChannelsActivity's static filter fields, and reloads the
 * current page and its adjacent pages.
 */
package com.mirazo.tvremotecontrol;

import android.view.View;

class AreaFilterClickListener extends SelectableClickListener {
	AreaFilterClickListener(ChannelsActivity activity) {
		super(activity);
	}

	@Override
	public void onClick(View v) {
		// Clicking the tab that is already selected does nothing.
		if (activity.currentIndex >= 0 && selectedView != v) {
			if (selectedView != null) {
				selectedView.setSelected(false);
			}
			v.setSelected(true);
			ChannelsActivity.filterAreaIndex = v.getId();
			selectedView = v;
			// The current page's adapter is reset before the new filter is set and the page
			// refreshed. A currentIndex below 0 skips the whole click, since it indexes
			// listAdapters.
			activity.listAdapters[activity.currentIndex].reset();
			// View id 0 means every area, a null filterArea; id n picks areaItems[n - 1], so id 3 uses
			// areaItems[2].
			ChannelsActivity.filterArea = ChannelsActivity.filterAreaIndex == 0 ? null
					: activity.areaItems[ChannelsActivity.filterAreaIndex - 1].value;
			activity.refreshChannelPage(activity.currentIndex);
			activity.prefetchAdjacentPages();
		}
	}
}
