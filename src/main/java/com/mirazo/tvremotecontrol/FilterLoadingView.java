/*
 * A frame view for the filter area's loading state; it inflates its layout into itself and keeps
 * handles on the loading and error sections, their texts and an icon.
 */
package com.mirazo.tvremotecontrol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qianxun.tvremotecontrol.R;

class FilterLoadingView extends FrameLayout {
	final ChannelsActivity activity;
	public View loadingView;
	public View errorView;
	private TextView loadingText;
	private TextView errorText;
	private ImageView iconView;

	public FilterLoadingView(ChannelsActivity activity, Context context) {
		super(context);
		this.activity = activity;

		// Inflated with this view as the root, so the lookups below search the new children.
		LayoutInflater.from(context).inflate(R.layout.filter_loading, this);
		loadingView = findViewById(R.id.loading_view);
		errorView = findViewById(R.id.loading_error);
		loadingText = (TextView) findViewById(R.id.loading_txt);
		errorText = (TextView) findViewById(R.id.error_txt);
		iconView = (ImageView) findViewById(R.id.icon);
	}
}
