/*
 * Inflates the episode_item layout into itself, keeps typed references to its parts, and applies
 * the dark background, text colours and divider. The adapter fills the public fields on each bind;
 * the row holds no episode state of its own.
 */
package com.mirazo.tvremotecontrol.views.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qianxun.tvremotecontrol.R;

/**
 * One episode row with cover, title, description and divider, styled with dark resources at
 * construction.
 */
class ThumbEpisodeItemView extends LinearLayout {
	public ImageView coverImage = null;
	public TextView descriptionText = null;
	public ImageView divider = null;
	public View itemView = null;
	public TextView titleText = null;
	final ThumbEpisodeListView owner;

	public ThumbEpisodeItemView(ThumbEpisodeListView owner, Context context) {
		super(context);
		this.owner = owner;
		// Inflating with this as root attaches the layout's contents under this LinearLayout, so
		// the findViewById calls below search those contents.
		LayoutInflater.from(context).inflate(R.layout.episode_item, this);
		setDrawingCacheEnabled(true);
		// The adapter gives this inner view, not the row itself, the click listener and the
		// episode id.
		this.itemView = findViewById(R.id.episode_item);
		this.coverImage = ((ImageView) findViewById(R.id.video_cover));
		this.titleText = ((TextView) findViewById(R.id.video_title));
		this.descriptionText = ((TextView) findViewById(R.id.video_description));
		this.divider = ((ImageView) findViewById(R.id.divide));
		this.coverImage.setBackgroundResource(R.drawable.poster_bg_dark);
		this.titleText.setTextColor(getResources().getColorStateList(R.color.title_text_color_dark));
		this.descriptionText.setTextColor(getResources().getColorStateList(R.color.title_text_color_dark));
		this.divider.setImageResource(R.drawable.list_divide_line_dark);
	}

}
