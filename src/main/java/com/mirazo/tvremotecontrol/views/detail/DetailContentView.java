/*
 * Builds the detail text section by inflating the detail_content layout into this RelativeLayout,
 * then looking up the director, actors and description text views and the more button. The lookups
 * only work after the inflate call has added those views as children.
 */
package com.mirazo.tvremotecontrol.views.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qianxun.tvremotecontrol.R;

public class DetailContentView extends RelativeLayout {
	final DetailContentLayout owner;
	public TextView directorText = null;
	public TextView actorsText = null;
	public TextView descriptionText = null;
	public ImageView moreButton = null;

	public DetailContentView(DetailContentLayout owner, Context context) {
		super(context);
		this.owner = owner;
		LayoutInflater.from(context).inflate(R.layout.detail_content, this);
		directorText = ((TextView)findViewById(R.id.content_director));
		actorsText = ((TextView)findViewById(R.id.content_actors));
		descriptionText = ((TextView)findViewById(R.id.content_desception));
		moreButton = ((ImageView)findViewById(R.id.content_btn));
		// The more button's dark background is set here in code, on top of whatever the layout
		// declares.
		this.moreButton.setBackgroundResource(R.drawable.detail_content_more_radio_bg_dark);
	}

}
