package com.mirazo.tvremotecontrol.views.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.qianxun.tvremotecontrol.R;

public class RelatedVideoView extends RelativeLayout {
	final DetailContentLayout owner;

	public RelatedVideoView(DetailContentLayout owner, Context context) {
		super(context);
		this.owner = owner;
		LayoutInflater.from(context).inflate(R.layout.detail_related_video, this);
		
		// This section stays hidden and takes no space until it is made visible.
		setVisibility(GONE);
	}

}
