/*
 * Plays the tapped video of the current channel page on the TV, taking it from that page's adapter
 * at the clicked position.
 */
package com.mirazo.tvremotecontrol;

import android.view.View;
import android.widget.AdapterView;

import com.mirazo.tvremotecontrol.service.types.VideoInfo;

/**
 * 片单时点击某个片单会发生的回调
 */
class ChannelItemClickListener implements AdapterView.OnItemClickListener {
	final ChannelsActivity activity;

	ChannelItemClickListener(ChannelsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Taps are ignored until a page is selected and its adapter exists, so a negative index or
		// a null slot is never used.
		if (activity.currentIndex >= 0
				&& activity.pageAdapters != null
				&& activity.pageAdapters[activity.currentIndex] != null) {
			VideoInfo clicked = (VideoInfo) activity.pageAdapters[activity.currentIndex].getItem(position);

			activity.playVideoOnTv(clicked);
		}
	}
}
