/*
 * Fills the screen with a background image and a content layer stacked on top of it, both given
 * the same full-screen rectangle. The size is taken once, in the constructor, so computeSizes has
 * nothing to do. Content is added to the upper layer through addContent, and createRects must run
 * before layoutRects fills the shared rect.
 */
package com.mirazo.tvremotecontrol.views;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qianxun.tvremotecontrol.R;

public class WelcomeView extends ArrowBaseView {

    private int width;
    private int height;

	public FrameLayout layoutView;
    private ImageView bgView;
	private Rect rect;
	
	public WelcomeView(Context context) {
		super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_welcome, this);
        bgView = (ImageView) findViewById(R.id.welcome_bg);
        layoutView = (FrameLayout) findViewById(R.id.welcome_layout);

        // These are read after super(context) returns, so they hold whatever the base view set by
        // then; later screen changes are not picked up.
        width = screenWidth;
        height = screenHeight;
	}

	
	@Override
	public void computeSizes() {
	}

    public void addContent(View v) {
        layoutView.addView(v);
    }
	
	@Override
	public void layoutRects(boolean changed, int l, int t, int r, int b) {
		rect.left = 0;
		rect.right = rect.left + width;
		rect.top = 0;
		rect.bottom = rect.top + height;
	}
	
	
	@Override
	public void createRects() {
		rect = new Rect();
	}
	
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
        // Both children share one rect, and the content layer is laid over the background image.
        bgView.layout(rect.left, rect.top, rect.right, rect.bottom);
        layoutView.layout(rect.left, rect.top, rect.right, rect.bottom);
	}
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        bgView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        layoutView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

}
