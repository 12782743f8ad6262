/*
 * Shows a horizontal row of page-range labels built by PageRangeAdapter and tracks which range is
 * current. loadPage rebuilds the row from the adapter, reports its first range to the listener if
 * one is set, and stores that range's bounds in currentStart and currentEnd. updateSelection later
 * finds the selected child, updates those bounds and relabels each child. Child i stands for
 * adapter item i, and adapter stays null until the first loadPage, so that call must come before
 * updateSelection.
 */
package com.mirazo.tvremotecontrol.views.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qianxun.tvremotecontrol.R;

public class DetailDescendView extends LinearLayout {

	//构造
	Context context = null;
	LinearLayout.LayoutParams buttonParams = null;
	//点击监听
	PageRangeListener itemClickListener = null;
	//adapter
	private PageRangeAdapter adapter = null;
	int everyPageNum;//20;
	int flipState = 0;//每次刷新时在0和1之间切换

	DescendBaseClickListener rangeClickListener = new DescendClickListener(this);

	public int currentStart = 0;
	public int currentEnd = 0;

	public DetailDescendView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		buttonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		buttonParams.gravity = Gravity.CENTER;
		//每20分集一组
		everyPageNum = 20;

	}

	/**
	 * Formats a range as start-dash-end, so (1, 20) becomes "1-20".
	 */
	final String formatRange(int start, int end) {
		return String.format("%d-%d", start, end);
	}

	private void buildPages(int page) {

		this.removeAllViews();

		adapter = new PageRangeAdapter(this, page);

		TextView child;
		for (int i = 0, length = adapter.getCount(); i < length; ++i) {
			// The row was emptied first, so getChildAt(i) is past the end at each step and returns
			// null, and the adapter gets no view to reuse.
			child = (TextView) adapter.getView(i, this.getChildAt(i), null);
			child.setTextColor(this.getResources().getColorStateList(R.color.sub_title_text_color_dark));
			this.addView(child, i);
		}

	}

	/**
	 * 刷新范围显示
	 */
	public PageRange updateSelection() {

		flipState = (flipState + 1) % 2;

		PageRange range = null;

		PageRange rangeItem;
		TextView childView;
		for (int i = 0, length = adapter.getCount(); i < length; ++i) {
			rangeItem = (PageRange) adapter.getItem(i);
			childView = (TextView) this.getChildAt(i);

			// If several children are selected the last one wins; if none is, null is returned and
			// currentStart and currentEnd keep their old values.
			if (childView.isSelected()) {
				currentStart = rangeItem.startIndex;
				currentEnd = rangeItem.endIndex;
				range = rangeItem;
			}

			childView.setTag(rangeItem);
			childView.setText(formatRange(rangeItem.startIndex, rangeItem.endIndex));

		}

		return range;

	}

	/**
	 * 设置数据--数据变化时更新显示
	 *
	 * @param page
	 */
	public void loadPage(int page) {

		buildPages(page);

		PageRange rangeItem = (PageRange) adapter.getItem(0);

		if (itemClickListener != null && rangeItem != null)
			itemClickListener.onRangeClicked(rangeItem);

		currentStart = rangeItem.startIndex;
		currentEnd = rangeItem.endIndex;

	}

	public void setEveryPageNum(int everyrange) {

		everyPageNum = everyrange;
	}

	/**
	 * 绑定用于响应item点击的监听器
	 *
	 * @param clickListener
	 */
	public void setOnItemClickListener(PageRangeListener clickListener) {
		itemClickListener = clickListener;
	}

}
