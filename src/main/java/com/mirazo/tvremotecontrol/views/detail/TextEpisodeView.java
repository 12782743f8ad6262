/*
 * Builds the text episode row by inflating detail_text_episode, looking up the horizontal scroll
 * view, divider and order button, and giving each a dark-theme image. Measurement turns any width
 * spec into EXACTLY with the same size, so an AT_MOST 720 spec is measured as exactly 720 pixels
 * and the row fills the available width even when its content is narrow.
 */
package com.mirazo.tvremotecontrol.views.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qianxun.tvremotecontrol.R;

public class TextEpisodeView extends LinearLayout {
	private ImageView divider;
	private HorizontalScrollView scrollView;
	/**
	 * Public so that other code can attach a click handler or swap its image.
	 */
	public ImageView orderButton;
	final DetailContentLayout owner;
	
	public TextEpisodeView(DetailContentLayout owner, Context context) {
		super(context);
		this.owner = owner;
		LayoutInflater.from(context).inflate(R.layout.detail_text_episode, this);
		this.scrollView = ((HorizontalScrollView)findViewById(R.id.horizaotnal));
		this.divider = ((ImageView)findViewById(R.id.divide));
		this.orderButton = ((ImageView)findViewById(R.id.order_btn));
		this.divider.setImageResource(R.drawable.list_divide_line_dark);
		this.scrollView.setBackgroundResource(R.drawable.descend_bg_dark);
		this.orderButton.setImageResource(R.drawable.detail_order_btn_dark);
	}

	// Always measure with an exact width equal to the available width.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height spec is passed on unchanged.
		super.onMeasure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.EXACTLY), heightMeasureSpec);
	}
}
