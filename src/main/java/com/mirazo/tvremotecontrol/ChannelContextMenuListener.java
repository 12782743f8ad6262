/*
 * Builds the long-press menu for a video on the current channel page: it records the pressed video
 * in pendingVideo and offers one play item, titled with that video.
 */
package com.mirazo.tvremotecontrol;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.tvremotecontrol.service.types.VideoInfo;

/**
 * 长按片单的回调将会发生在这个类中
 */
class ChannelContextMenuListener implements View.OnCreateContextMenuListener {
	final ChannelsActivity activity;

	ChannelContextMenuListener(ChannelsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Needs a selected page with an adapter, because the pressed item is looked up in
		// pageAdapters at currentIndex.
		if (activity.currentIndex >= 0 && activity.listAdapters != null
				&& activity.pageAdapters != null
				&& activity.pageAdapters[activity.currentIndex] != null) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			// With no adapter menu info, pendingVideo keeps its earlier value, and the menu is
			// built from that.
			if (info != null) {
				activity.pendingVideo = (VideoInfo) activity.pageAdapters[activity.currentIndex].getItem(info.position);
			}
			if (activity.pendingVideo != null) {
				menu.add(0, 1, 0, R.string.play);
				menu.setHeaderTitle(activity.pendingVideo.title);
			}
		}
	}
}
