/*
 * Pager page that inflates a layout holding both a list and a grid for videos. It sets the grid to
 * three columns, each a quarter of the screen width.
 */
package com.mirazo.tvremotecontrol;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import com.qianxun.tvremotecontrol.R;

class ChannelPagerItemView extends FrameLayout{
	public ListView videoListView;
	public GridView videoGridView;
	
	public ChannelPagerItemView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.channels_view_pager_item, this);
		videoListView=(ListView)findViewById(R.id.view_pager_video_list_view);
		videoGridView=(GridView)findViewById(R.id.view_pager_video_grid_view);
		// A 1080-pixel-wide screen gives 270-pixel columns.
		int columnWidth=context.getResources().getDisplayMetrics().widthPixels/4;
		videoGridView.setColumnWidth(columnWidth);
		videoGridView.setNumColumns(3);
	}
}
