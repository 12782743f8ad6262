/*
 * One list row: inflates episode_text_item into itself and keeps its video_title text view and
 * episode_item view in public fields, so callers can fill the row without looking them up again.
 */
package com.mirazo.tvremotecontrol.views.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qianxun.tvremotecontrol.R;

class EpisodeItemView extends LinearLayout{

	final EpisodeListView parentList;

	public TextView titleView = null;
	
	public View itemView = null;

	public EpisodeItemView(EpisodeListView parentList, Context context){
		super(context);
		this.parentList = parentList;

		LayoutInflater.from(context).inflate(R.layout.episode_text_item, this);

		titleView = (TextView)this.findViewById(R.id.video_title);
		
		itemView = this.findViewById(R.id.episode_item);
		
	}
}
