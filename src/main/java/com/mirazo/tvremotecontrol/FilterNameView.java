/*
 * A row view for one filter, inflated into itself, which exposes the filter's name text and the
 * filterList layout and keeps its horizontal scroll view.
 */
package com.mirazo.tvremotecontrol;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qianxun.tvremotecontrol.R;

class FilterNameView extends RelativeLayout {
	final ChannelsActivity activity;
	public TextView nameView;
	public LinearLayout filterList;
	private HorizontalScrollView scrollView;

	public FilterNameView(ChannelsActivity activity, Context context) {
		super(context);

		this.activity = activity;
		// Must come before the findViewById calls, which find nothing until the layout is
		// attached.
		LayoutInflater.from(context).inflate(R.layout.filter_list, this);
		nameView = (TextView) findViewById(R.id.filter_name);
		filterList = (LinearLayout) findViewById(R.id.filter_list);
		scrollView = (HorizontalScrollView) findViewById(R.id.scroll);
	}
}
