/*
 * Handles a page-range button click: reads the PageRange from the view's tag, stores its bounds as
 * the owner's current range, notifies any listener, then moves the selection highlight.
 */
package com.mirazo.tvremotecontrol.views.detail;

import android.view.View;

class DescendClickListener extends DescendBaseClickListener {
	final DetailDescendView descendView;
	
	DescendClickListener(DetailDescendView view) {
		super(view);
		descendView = view;
	}

	@Override
	public void onClick(View view) {
		PageRange range = (PageRange)view.getTag();
		descendView.currentStart = range.startIndex;
		descendView.currentEnd = range.endIndex;

		if (descendView.itemClickListener != null)
			descendView.itemClickListener.onRangeSelected(range);
		
		super.onClick(view);
	}
}
