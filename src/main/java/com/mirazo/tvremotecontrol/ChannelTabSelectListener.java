/*
 * On a tab choice, drops the filter popup and resets the filters before turning the pager; the
 * pager's page change listener then reloads the page only if it differs.
 */
package com.mirazo.tvremotecontrol;

import com.mirazo.tvremotecontrol.layout.ItemSelectListener;

/**
 * 栏目切换时的回调函数
 */
class ChannelTabSelectListener implements ItemSelectListener {
	final ChannelsActivity activity;

	ChannelTabSelectListener(ChannelsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(int position) {
		activity.filterPopup = null;
		activity.resetFilters();
		activity.videoPager.setCurrentItem(position);
	}
}
