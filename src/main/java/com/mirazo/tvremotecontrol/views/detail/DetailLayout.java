/*
 * Root of the detail screen: a FrameLayout with a plain colored backdrop and the content column
 * drawn over it. Its public fields give access to the column's panels once DetailContentLayout has
 * filled them.
 */
package com.mirazo.tvremotecontrol.views.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.qianxun.tvremotecontrol.R;

public class DetailLayout extends FrameLayout {
	public View backdrop;
	public VideoInfoView videoInfoView;
	public DetailContentView contentPanel;
	public EpisodeButtonsLayout episodeButtons;
	public TextEpisodeView textEpisodePanel;
	public ThumbEpisodeView thumbEpisodePanel;
	public DoubanReviewsView reviewsPanel;
	public RelatedVideoView relatedPanel;
	public DetailContentLayout contentLayout;
	
	public DetailLayout(Context context) {
		this(context, null);
	}

	public DetailLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	
		backdrop = new View(context);
		contentLayout = new DetailContentLayout(this, context, attrs);
		addView(backdrop);
		addView(contentLayout);
		
		backdrop.setBackgroundColor(getResources().getColor(R.color.dark_content_bg));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		// After the normal frame layout, the backdrop is placed again, spanning the given
		// left-to-right bounds and running from the top down to bottom.
		backdrop.layout(left, 0, right, bottom);
	}
}
