/*
 * Bar of episode controls inflated from a layout resource: an episode button, a plot-button
 * container, a horizontal scroller and an order button. These are exposed as public fields for
 * other code to wire up. The divider image is hidden from the start.
 */
package com.mirazo.tvremotecontrol.views.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qianxun.tvremotecontrol.R;

public class EpisodeButtonsLayout extends RelativeLayout {
	final DetailContentLayout parent;
	private ImageView divider;
	public TextView episodeButton;
	public View plotButtonContainer;
	public HorizontalScrollView scrollView;
	public ImageView orderButton;
	
	public EpisodeButtonsLayout(DetailContentLayout layout, Context context) {
		super(context);
		parent = layout;
		
		LayoutInflater.from(context).inflate(R.layout.detail_btns_episode, this);
		divider = (ImageView)findViewById(R.id.divide);
		divider.setVisibility(GONE);
		episodeButton = (TextView)findViewById(R.id.btns_detail_btn);
		plotButtonContainer = findViewById(R.id.plot_btn_container);
		scrollView = (HorizontalScrollView)findViewById(R.id.horizaotnal);
		orderButton = (ImageView)findViewById(R.id.order_btn);
		
		divider.setImageResource(R.drawable.list_divide_line_dark);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Treats the offered width as exact and measures the height as unspecified, so the bar is
		// as tall as its content whatever height limit the parent sets.
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}
}
