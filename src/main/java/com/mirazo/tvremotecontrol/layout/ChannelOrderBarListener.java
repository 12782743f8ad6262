package com.mirazo.tvremotecontrol.layout;

import android.view.View;

/**
 * ChannelOrderBar的控件监听器。
 */
public interface ChannelOrderBarListener {
	/**
	 * 当单个排序方式建被点击时响应。
	 * 
	 * @param order
	 *            排序方式：0 默认，1 最热，2 评分，3 最新
	 */
	public void onOrderChanged(int order);

	/**
	 * 当显示模式建被点击时响应。
	 * 
	 * @param newMode
	 *            新显示模式
	 */
	public void onDisplayModeChanged(int newMode);

	/**
	 * 当这个Bar被点击时响应。
	 * 
	 * @param clickedView
	 *            被点击的View
	 */
	public void onBarClicked(View clickedView);
}
