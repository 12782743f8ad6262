/*
 * Lays its TextView children out in one row of equal cells. Each cell is sized to the widest
 * child, forced to a 12:5 width-to-height shape and given an equal gap on each side.
 * measureContent computes the cell size, gap and row height into fields. onMeasure then measures
 * each child exactly at that cell size and onLayout places them, so both depend on measureContent
 * having run first.
 */
package com.mirazo.tvremotecontrol.views.detail;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mirazo.tvremotecontrol.views.ArrowBaseView;

class TextRowLayout extends ArrowBaseView {
	
	public TextRowLayout(Context context) {
		super(context);
		
		init();
	}

	@Override
	public void measureContent() {
		anyShown = false;
		cellWidth = 0;
		childCount = getChildCount();
		if (childCount > 0) {
			for (int i = 0; i < childCount; i++) {
				TextView child = (TextView)getChildAt(i);
				child.measure(MeasureSpec.makeMeasureSpec(layoutWidth / childCount, MeasureSpec.AT_MOST),
						MeasureSpec.makeMeasureSpec(-1, MeasureSpec.UNSPECIFIED));
				int w = child.getMeasuredWidth();
				if (w > cellWidth) cellWidth = w;
				// Before the aspect step, the height comes from whichever child is measured last,
				// not from the tallest.
				cellHeight = child.getMeasuredHeight();
				
				if (child.isShown())
					anyShown = true;
			}
		}
		
		// keep the cells at a 12:5 aspect ratio
		if ((cellWidth * 5 / 12) < cellHeight)
			cellWidth = cellHeight * 12 / 5;
		else
			cellHeight = cellWidth * 5 / 12;
		
		// Each cell has a gap on both sides, 2n gaps in all: a width of 720 with four cells of 144
		// gives (720 - 576) / 8 = 18, and the cells then start at 18, 198, 378 and 558.
		gap = childCount > 0 ? (layoutWidth - childCount * cellWidth) / ((childCount - 1) * 2 + 2) : 0;
		// When every child is hidden, the row collapses to zero height; otherwise onLayout centers
		// the cells, which puts spacing above them.
		layoutHeight = (anyShown ? (cellHeight + spacing * 2) : 0);
	}

	@Override
	public void initRects() {
		
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int dy = (layoutHeight - cellHeight) / 2;
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			int dx = gap + (cellWidth + gap * 2) * i;
			child.layout(dx, dy, dx + cellWidth, dy + cellHeight);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY), 
					MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
		}
		
		setMeasuredDimension(layoutWidth, layoutHeight);
	}
	
	@Override
	public void layoutContent(boolean changed, int left, int top, int right,
			int bottom) {
		
	}
	
	private int cellWidth;
	private int childCount;
	private int gap;
	private int layoutHeight;
	private int cellHeight;
	private boolean anyShown = false;
}
