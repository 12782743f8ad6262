package com.mirazo.tvremotecontrol.views.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.qianxun.tvremotecontrol.R;

public class RelatedVideoView extends RelativeLayout {
	final DetailContentLayout owner;

	public RelatedVideoView(DetailContentLayout paramDetailContentLayout, Context context) {
		super(context);
		this.owner = paramDetailContentLayout;
		LayoutInflater.from(context).inflate(R.layout.detail_related_video, this);
		
		// 8 is View.GONE, so this section stays hidden and takes no space until it is made
		// visible.
		setVisibility(8);
	}

}
