/*
 * Lays out a title bar with a return button at the left, an extra text at the right and a title
 * centred between them, all over a full-width background strip, with a shadow and a settings
 * content area below the bar and a hidden title view centred on the bar. Layout runs in stages
 * through the base class hooks: createChildRects allocates the rectangles, computeChildSizes
 * measures the children and derives sizes from the inherited view size, limits and padding, and
 * computeChildRects turns those sizes into positions. onMeasure and onLayout then apply the stored
 * sizes and rectangles to the children. The constructor inflates the children, hides the title
 * view and applies the dark theme.
 */
package com.mirazo.tvremotecontrol.layout;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.tvremotecontrol.views.ArrowBaseView;

public class TitleBarView extends ArrowBaseView{

	public ImageView backgroundImage;
	public TextView titleText;
	public TextView returnBtn ;
	public TextView otherText;
	public ImageView shadowImage;
	public FrameLayout settingContent;
	public FrameLayout titleView;
	
	/**
	 * Child positions relative to this view, filled in by computeChildRects and applied in
	 * onLayout.
	 */
	private Rect backgroundRect;
	private Rect returnBtnRect;
	private Rect titleRect;
	private Rect otherRect;
	private Rect shadowRect;
	private Rect settingRect;
	private Rect titleViewRect;
	
	/**
	 * Sizes stored by computeChildSizes and reused by computeChildRects and onMeasure.
	 */
	private int backgroundWidth;
	private int barHeight;
	private int returnBtnWidth;
	private int returnBtnHeight;
	private int titleWidth;
	private int titleHeight;
	private int otherWidth;
	private int otherHeight;
	private int shadowWidth;
	private int shadowHeight;
	private int settingWidth;
	private int settingHeight;
	private int titleViewHeight;
	private int titleViewWidth;
	
	private int padding;

	/**
	 * Every later method assumes these lookups found their views, so the inflated layout must
	 * contain all seven ids.
	 */
	public TitleBarView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.title_base_layout, this);
		backgroundImage = (ImageView) findViewById(R.id.title_bar_bg);
		returnBtn = (TextView) findViewById(R.id.return_btn);
		titleText = (TextView) findViewById(R.id.title);
		otherText = (TextView) findViewById(R.id.other);
		shadowImage = (ImageView) findViewById(R.id.content_shedow);
		settingContent = (FrameLayout) findViewById(R.id.setting_content);
		titleView = (FrameLayout) findViewById(R.id.titleview);
		titleView.setVisibility(View.GONE);
		applyDarkTheme();
	}
	@Override
	public void createChildRects(){
		backgroundRect = new Rect();
		returnBtnRect = new Rect();
		titleRect = new Rect();
		otherRect = new Rect();
		shadowRect = new Rect();
		settingRect = new Rect();
		titleViewRect = new Rect();
	}
	@Override
	public void computeChildSizes(){
		padding = defaultPadding;
		// The side elements are measured AT_MOST the inherited child limits, so each gets its
		// wrapped size capped by those limits.
		returnBtn.measure(MeasureSpec.makeMeasureSpec(maxChildWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(maxChildHeight, MeasureSpec.AT_MOST));
		returnBtnWidth = returnBtn.getMeasuredWidth();
		returnBtnHeight = returnBtn.getMeasuredHeight();
		
		otherText.measure(MeasureSpec.makeMeasureSpec(maxChildWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(maxChildHeight, MeasureSpec.AT_MOST));
		otherWidth = otherText.getMeasuredWidth();
		otherHeight = otherText.getMeasuredHeight();
		
		int sideMaxWidth = Math.max(returnBtnWidth, otherWidth);
		// The title width reserves room for the wider side element plus two paddings on each side,
		// which keeps the title symmetric; e.g. viewWidth 720, sides 100 and 80, and padding 10
		// give 720 - 200 - 40 = 480.
		titleWidth = viewWidth-sideMaxWidth*2-padding*4;
		titleText.measure(MeasureSpec.makeMeasureSpec(titleWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(maxChildHeight, MeasureSpec.AT_MOST));
		titleHeight = titleText.getMeasuredHeight();
		
		backgroundWidth = viewWidth;
		// The bar is as tall as the taller of the title and the return button; the other text is
		// only centred within that height.
		barHeight = Math.max(titleHeight, returnBtnHeight);
		
		//titleView置于父窗口之上，位置上与父窗口中心对齐。
		int btnSize = (barHeight / 3 * 2);
		// The title view is measured with no limits, so its width is its natural width, while its
		// height is forced to 2/3 of the bar; the division runs first, so a bar of 100 gives 33 *
		// 2 = 66.
		titleView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		titleViewHeight = btnSize;
		titleViewWidth = titleView.getMeasuredWidth();
		
		shadowWidth = viewWidth;
		shadowImage.measure(MeasureSpec.makeMeasureSpec(shadowWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(maxChildHeight, MeasureSpec.AT_MOST));
		shadowHeight = shadowImage.getMeasuredHeight();
		settingWidth = viewWidth;
		// The settings area fills the height left below the bar.
		settingHeight = viewHeight - barHeight;
	}
	@Override
	public void computeChildRects(boolean changed, int l, int t, int r, int b){
		// The l, t, r and b arguments are unused; every coordinate comes from the stored sizes and
		// viewWidth.
		backgroundRect.left = 0;
		backgroundRect.right = backgroundRect.left+backgroundWidth;
		backgroundRect.top = 0;
		backgroundRect.bottom = backgroundRect.top+barHeight;
		
		returnBtnRect.left = padding;
		returnBtnRect.right = returnBtnRect.left+returnBtnWidth;
		// Vertical centring in the bar: with a bar of 100 and a button of 60, the top is (100 -
		// 60) / 2 = 20.
		returnBtnRect.top = (barHeight-returnBtnHeight)/2;
		returnBtnRect.bottom = returnBtnRect.top+returnBtnHeight;
		
		// With the example sizes, left = (720 - 480) / 2 = 120, which is the wider side element
		// plus two paddings.
		titleRect.left = (this.viewWidth-titleWidth)/2;
		titleRect.right = titleRect.left+titleWidth;
		titleRect.top = (barHeight-titleHeight)/2;
		titleRect.bottom = titleRect.top+titleHeight;
		
		// Halving the view width and the title view width separately with integer division can
		// shift the title view by one pixel from the exact centre.
		titleViewRect.left = (this.viewWidth / 2) - (titleViewWidth / 2);
		titleViewRect.right = titleViewRect.left + titleViewWidth;
		titleViewRect.top = barHeight / 2 - titleViewHeight /2;
		titleViewRect.bottom = titleViewRect.top+titleViewHeight;
		
		// The other text is right-aligned, one padding in from the right edge.
		otherRect.right = this.viewWidth-padding;
		otherRect.left = otherRect.right-otherWidth;
		otherRect.top = (barHeight-otherHeight)/2;
		otherRect.bottom = otherRect.top+otherHeight;
		
		shadowRect.left = 0;
		shadowRect.right = shadowRect.left+shadowWidth;
		// The shadow and the settings area both start at the bar's bottom edge, so they share the
		// same top.
		shadowRect.top = backgroundRect.bottom;
		shadowRect.bottom = shadowRect.top+shadowHeight;
		
		settingRect.left = 0;
		settingRect.right = settingRect.left+settingWidth;
		settingRect.top = backgroundRect.bottom;
		settingRect.bottom = settingRect.top+settingHeight;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The rectangles must already hold positions from computeChildRects when this runs.
		super.onLayout(changed, l, t, r, b);
		backgroundImage.layout(backgroundRect.left, backgroundRect.top, backgroundRect.right, backgroundRect.bottom);
		returnBtn.layout(returnBtnRect.left, returnBtnRect.top, returnBtnRect.right, returnBtnRect.bottom);
		titleText.layout(titleRect.left, titleRect.top, titleRect.right, titleRect.bottom);
		otherText.layout(otherRect.left, otherRect.top, otherRect.right, otherRect.bottom);
		shadowImage.layout(shadowRect.left, shadowRect.top, shadowRect.right, shadowRect.bottom);
		settingContent.layout(settingRect.left, settingRect.top, settingRect.right, settingRect.bottom);
		titleView.layout(titleViewRect.left, titleViewRect.top, titleViewRect.right, titleViewRect.bottom);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each child is re-measured EXACTLY to its stored size, so its measured size matches the
		// bounds given in onLayout; this view reports viewWidth by viewHeight, whatever specs it
		// was given.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		backgroundImage.measure(MeasureSpec.makeMeasureSpec(backgroundWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY));
		returnBtn.measure(MeasureSpec.makeMeasureSpec(returnBtnWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(returnBtnHeight, MeasureSpec.EXACTLY));
		
		titleText.measure(MeasureSpec.makeMeasureSpec(titleWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(titleHeight, MeasureSpec.EXACTLY));
		otherText.measure(MeasureSpec.makeMeasureSpec(otherWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(otherHeight, MeasureSpec.EXACTLY));
		shadowImage.measure(MeasureSpec.makeMeasureSpec(shadowWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(shadowHeight, MeasureSpec.EXACTLY));
		settingContent.measure(MeasureSpec.makeMeasureSpec(settingWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(settingHeight, MeasureSpec.EXACTLY));
		titleView.measure(MeasureSpec.makeMeasureSpec(titleViewWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(titleViewHeight, MeasureSpec.EXACTLY));
		this.setMeasuredDimension(viewWidth, viewHeight);
	}
	
	/**
	 * Called from the constructor, so every child field must be assigned before this call. The
	 * other text gets a colour state list, so its colour can change with its state.
	 */
	public void applyDarkTheme(){
		titleText.setTextColor(getResources().getColor(R.color.title_text_color_dark));
		setBackgroundColor(getResources().getColor(R.color.dark_content_bg));
		backgroundImage.setBackgroundResource(R.drawable.title_bar_bg_dark);
		shadowImage.setVisibility(View.GONE);
		returnBtn.setBackgroundResource(R.drawable.back_btn_bg_dark);
		otherText.setTextColor(getResources().getColorStateList(R.color.title_text_color_dark));
	}
}
