/*
 * Splits a total episode count into pages of owner.everyPageNum and shows each page as a text
 * button labelled by the owner's formatRange. Ranges are rebuilt on each getItem call, ascending
 * or descending according to flipState, and all buttons share the owner's range click listener.
 */
package com.mirazo.tvremotecontrol.views.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qianxun.tvremotecontrol.R;

class PageRangeAdapter extends BaseAdapter {
	public PageRangeAdapter(DetailDescendView view, int count) {
		owner = view;
		totalCount = count;
	}
	
	@Override
	public int getCount() {
		// Rounds up: 25 episodes at 10 per page give 3 pages. everyPageNum must be nonzero, or the
		// division throws.
		return (((totalCount % owner.everyPageNum) != 0) 
				? (totalCount / owner.everyPageNum + 1) : (totalCount / owner.everyPageNum));
	}

	@Override
	public Object getItem(int position) {
		int startIndex, endIndex;
		// state 0 counts the ranges up from 1, otherwise down from the total
		if (owner.flipState == 0) {
			startIndex = position * owner.everyPageNum + 1;
			endIndex = (((position + 1) * owner.everyPageNum > totalCount) ? (totalCount) 
					: ((position + 1) * owner.everyPageNum));
		} else {
			// Descending order keeps the short remainder page last: with 25 episodes and 10 per
			// page, positions 0, 1 and 2 give 25 to 16, 15 to 6 and 5 to 1.
			startIndex = ((totalCount % owner.everyPageNum) + ((totalCount / owner.everyPageNum) - position) * owner.everyPageNum);
			endIndex = ((startIndex - owner.everyPageNum >= 1) 
					? (startIndex - owner.everyPageNum + 1) : (1));
		}
			
		return new PageRange(owner, startIndex, endIndex);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PageRange range = (PageRange)getItem(position);
		TextView itemView;
		
		if (convertView == null) {
	        itemView = (TextView)LayoutInflater.from(owner.context).inflate(R.layout.filter_text_item, null);
		} else
			itemView = (TextView)convertView;
		
		itemView.setLayoutParams(owner.buttonParams);
		itemView.setTag(range);
		itemView.setText(owner.formatRange(range.startIndex, range.endIndex));
		itemView.setOnClickListener(owner.rangeClickListener);

		// Binding position 0 selects it and records it in the listener, which gives the first
		// click a previous view to clear.
		if (position == 0) {
			owner.rangeClickListener.select(itemView);
			itemView.setSelected(true);
		}
		return itemView;
	}

	final DetailDescendView owner;
	private int totalCount = 0;
}
