/*
 * On each click, flips the bar's display mode through (mode + 1) % 2, so 0 becomes 1 and 1 becomes
 * 0, then reports the new mode to any set listener.
 */
package com.mirazo.tvremotecontrol.layout;

import android.view.View;

/**
 * 显示模式切换键的点击监听器。
 */
class DisplayModeClickListener implements View.OnClickListener {
	final ChannelOrderBar bar;

	DisplayModeClickListener(ChannelOrderBar aBar) {
		bar = aBar;
	}

	@Override
	public void onClick(View v) {
		bar.setDisplayMode((bar.displayMode + 1) % 2);
		if (bar.orderBarListener != null) {
			bar.orderBarListener.onDisplayModeChanged(bar.displayMode);
		}
	}
}
