/*
 * Builds the detail screen's vertical column of panels and publishes each one through the owning
 * DetailLayout's fields, which is where other code reaches them. The video info block, a divider
 * and the content panel stay visible. The episode buttons, both episode panels, reviews and
 * related videos start GONE and must be shown by whatever fills them. The column matches the
 * parent's width and wraps the height of its visible children.
 */
package com.mirazo.tvremotecontrol.views.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qianxun.tvremotecontrol.R;

public class DetailContentLayout extends LinearLayout {
	final DetailLayout container;
	
	public DetailContentLayout(DetailLayout detailLayout, Context context, AttributeSet attrs) {
		super(context, attrs);
		container = detailLayout;
		
		setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		setOrientation(VERTICAL);
		
		// Every panel except the info view gets this layout as its parent reference. DetailLayout
		// assigns its contentLayout field only after this constructor returns, so during
		// construction that field is still null.
		container.videoInfoView = new VideoInfoView(context);
		ImageView divide = createDivider(context);
		container.contentPanel = new DetailContentView(this, context);
		container.episodeButtons = new EpisodeButtonsLayout(this, context);
		container.textEpisodePanel = new TextEpisodeView(this, context);
		container.thumbEpisodePanel = new ThumbEpisodeView(this, context);
		container.reviewsPanel = new DoubanReviewsView(this, context);
		container.relatedPanel = new RelatedVideoView(this, context);
		
		addView(container.videoInfoView);
		addView(divide);
		addView(container.contentPanel);
		addView(container.episodeButtons);
		addView(container.textEpisodePanel);
		addView(container.thumbEpisodePanel);
		addView(container.reviewsPanel);
		addView(container.relatedPanel);
		
		container.reviewsPanel.setVisibility(View.GONE);
		container.relatedPanel.setVisibility(View.GONE);
		
		container.episodeButtons.setVisibility(View.GONE);
		container.textEpisodePanel.setVisibility(View.GONE);
		container.thumbEpisodePanel.setVisibility(View.GONE);
	}
	
	private ImageView createDivider(Context context) {
		ImageView ret = new ImageView(context);
		ret.setScaleType(ImageView.ScaleType.FIT_XY);
		ret.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ret.setImageResource(R.drawable.list_divide_line_dark);
		return ret;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
