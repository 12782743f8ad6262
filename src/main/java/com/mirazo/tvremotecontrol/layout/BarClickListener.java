/*
 * Forwards every click to the bar's orderBarListener as onBarClicked, and does nothing while no
 * listener is set.
 */
package com.mirazo.tvremotecontrol.layout;

import android.view.View;

/**
 * ChannelOrderBar的点击监听器。
 */
class BarClickListener implements View.OnClickListener {
	final ChannelOrderBar bar;

	BarClickListener(ChannelOrderBar aBar) {
		bar = aBar;
	}

	@Override
	public void onClick(View v) {
		if (bar.orderBarListener != null) {
			bar.orderBarListener.onBarClicked(v);
		}
	}
}
