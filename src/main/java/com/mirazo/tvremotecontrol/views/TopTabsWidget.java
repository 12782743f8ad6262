/*
 * Lays out five tab labels in a horizontally scrolling strip sized from the base dimensions of
 * ScaledLayout. computeSizes derives padding, tab and container sizes; createBounds allocates
 * tabsBounds, which layoutTabs fills and onLayout applies to the scroller. onMeasure sizes every
 * child from the computed values, and setSelect scrolls the strip to either end.
 */
package com.mirazo.tvremotecontrol.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qianxun.tvremotecontrol.R;

public class TopTabsWidget extends ScaledLayout{

	/**
	 * Size information
	 */
	private int padding;
	private int tabWidth;
	private int tabHeight;
	private int containerWidth;
	private int topOffset;

	private Rect tabsBounds;
	private Rect[] tabRects = new Rect[5];

	private TextView[] tabViews = new TextView[5];
	private int[] tabIds = new int[] {
			R.id.tabRemoteController,
			R.id.tabTopVideos,
			R.id.tabTopLive,
			R.id.tabHistoriesAndFavorites,
			R.id.tabApplications
			};

	private HorizontalScrollView scroller;
	private LinearLayout container;
	private FrameLayout topContainer;

	public TopTabsWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.component_top_tabs, this);

		setBackgroundResource(R.drawable.bg_top_tab);

		// The loop bound matches the five-entry view array, rect array and id list.
		for(int i = 0; i < 5; i++) {
			tabRects[i] = new Rect();
			tabViews[i] = (TextView) findViewById(tabIds[i]);
		}

		scroller=(HorizontalScrollView) findViewById(R.id.tabs_scroller);
		container=(LinearLayout) findViewById(R.id.tabs_container);
		topContainer=(FrameLayout) findViewById(R.id.top_container);
	}

	@Override
	public void computeSizes(){
		// With baseWidth 1920 and baseHeight 1080 this gives padding 36, layoutHeight 85,
		// topOffset 15, tabWidth 1884/9*2 = 418, tabHeight 70 and containerWidth 2162, wider than
		// the screen, so the strip scrolls.
		padding=(int)(baseWidth / 53.25);
		
		layoutHeight=(int)(baseHeight / 12.62);
		layoutWidth=baseWidth;
		topOffset=(int)(layoutHeight/5.625);
		tabWidth=(baseWidth-padding)/9*2;
		tabHeight=layoutHeight-topOffset;
		containerWidth=tabWidth*5+padding*2;
		container.setPadding(padding, 0, padding, 0);
	}

	@Override
	public void layoutTabs(boolean changed, int l, int t, int r, int b) {
		// tabsBounds is null until createBounds has run.
		tabsBounds.top = topOffset;
		tabsBounds.bottom = layoutHeight;
		tabsBounds.left = 0;
		tabsBounds.right = layoutWidth;
	}
	
	@Override
	public void createBounds(){ 
		tabsBounds=new Rect();
	} 

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		boundView(scroller, tabsBounds);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		sizeView(scroller, layoutWidth, layoutHeight);
		sizeView(container, containerWidth, tabHeight);
		sizeView(topContainer, containerWidth, tabHeight);
		
		for(TextView tab : tabViews) sizeView(tab, tabWidth, tabHeight);
		// The view ignores the measure specs and always reports the computed size.
		setMeasuredDimension(layoutWidth, layoutHeight);
	}
	
	public void setSelect(int index) {
		// Only indices 0 and 4 scroll; the scroller clamps the target layoutWidth to its right
		// end.
		if(index==0)scroller.smoothScrollTo(0, 0);
		else if(index==4)scroller.smoothScrollTo(layoutWidth, 0);
	}
	
}
