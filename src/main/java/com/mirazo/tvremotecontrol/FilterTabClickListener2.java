package com.mirazo.tvremotecontrol;

import android.view.View;

class FilterTabClickListener2 extends SelectableClickListener {
	final ChannelsActivity channelsActivity;

	FilterTabClickListener2(ChannelsActivity activity) {
		super(activity);
		channelsActivity = activity;
	}

	@Override
	public void onClick(View v) {
		// Clicking the tab that is already selected does nothing.
		if (channelsActivity.currentIndex >= 0 && selectedView != v) {
			if (selectedView != null) {
				selectedView.setSelected(false);
			}
			v.setSelected(true);
			ChannelsActivity.filterAreaIndex = v.getId();
			selectedView = v;
			channelsActivity.listAdapters[channelsActivity.currentIndex].reset();
			// View id 0 means every area, a null region; id n picks areaItems[n - 1], so id 3 uses
			// areaItems[2].
			ChannelsActivity.filterRegion = ChannelsActivity.filterAreaIndex == 0 ? null
					: channelsActivity.areaItems[ChannelsActivity.filterAreaIndex - 1].value;
			channelsActivity.refreshChannelPage(channelsActivity.currentIndex);
			channelsActivity.prefetchAdjacentPages();
		}
	}
}
