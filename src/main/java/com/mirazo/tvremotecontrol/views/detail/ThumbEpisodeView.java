/*
 * Builds the episode strip of the detail screen by inflating a layout into itself, then keeps
 * direct references to its divider, scroll view, row container and order button so the owning
 * DetailContentLayout can fill and wire them. The public fields are set only inside the
 * constructor, from findViewById on the inflated views, so they are null until it returns.
 */
package com.mirazo.tvremotecontrol.views.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qianxun.tvremotecontrol.R;

/**
 * Horizontally scrolling episode list with an order button. Dark theme resources are applied once,
 * at construction.
 */
public class ThumbEpisodeView extends LinearLayout {
	private ImageView divider;
	/**
	 * Final, so the detail layout that created this view stays fixed for the view's lifetime.
	 */
	final DetailContentLayout owner;
	public LinearLayout listLayout;
	public ImageView orderButton;
	public HorizontalScrollView scrollView;

	public ThumbEpisodeView(DetailContentLayout owner, Context context) {
		super(context);
		this.owner = owner;
		// Inflation must run before the lookups below; otherwise each findViewById would return
		// null and the resource calls on those fields would throw.
		LayoutInflater.from(context).inflate(R.layout.detail_list_episode, this);
		this.divider = ((ImageView)findViewById(R.id.divide));
		this.scrollView = ((HorizontalScrollView)findViewById(R.id.horizaotnal));
		this.listLayout = ((LinearLayout)findViewById(R.id.lists_layout));
		this.orderButton = ((ImageView)findViewById(R.id.order_btn));
		this.divider.setImageResource(R.drawable.list_divide_line_dark);
		this.scrollView.setBackgroundResource(R.drawable.descend_bg_dark);
		this.orderButton.setImageResource(R.drawable.detail_order_btn_dark);
	}

	// Always measure with an exact width equal to the available width.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height spec passes through unchanged, and an UNSPECIFIED parent usually supplies
		// size 0 here.
		super.onMeasure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.EXACTLY), heightMeasureSpec);
	}

	
}
