/*
 * Maps a click on one of four order keys, by view id, to an order value from 0 to 3, updates the
 * bar's order, and then notifies the bar's listener if one is set.
 */
package com.mirazo.tvremotecontrol.layout;

import android.view.View;

import com.qianxun.tvremotecontrol.R;

/**
 * 排序顺序的建View的点击监听器。
 */
class OrderClickListener implements View.OnClickListener {
	final ChannelOrderBar bar;

	OrderClickListener(ChannelOrderBar aBar) {
		bar = aBar;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_default:
			// Clicking the key of the order already in effect does nothing, so the listener only
			// hears real changes; setOrder runs first, so the listener sees the new order.
			if (bar.order != 0) {
				bar.setOrder(0);
				if (bar.orderBarListener != null) {
					bar.orderBarListener.onOrderChanged(0);
				}
			}
			break;
		case R.id.order_hot:
			if (bar.order != 1) {
				bar.setOrder(1);
				if (bar.orderBarListener != null) {
					bar.orderBarListener.onOrderChanged(1);
				}
			}
			break;
		case R.id.order_rate:
			if (bar.order != 2) {
				bar.setOrder(2);
				if (bar.orderBarListener != null) {
					bar.orderBarListener.onOrderChanged(2);
				}
			}
			break;
		case R.id.order_new:
			if (bar.order != 3) {
				bar.setOrder(3);
				if (bar.orderBarListener != null) {
					bar.orderBarListener.onOrderChanged(3);
				}
			}
			break;
		// Clicks from views with any other id are ignored.
		default:
			break;
		}
	}
}
