/*
 * Gives hand-laid views a fixed sequence of overridable hooks and a set of shared size fields.
 * Construction reads the display metrics and then runs the creation hooks. Each measure pass
 * resets the size fields before the measuring hooks run, and each layout pass hands the same
 * bounds to every layout hook. The hooks are empty here, so the base class alone measures to its
 * spec and places nothing.
 */
package com.mirazo.tvremotecontrol.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the views laid out by hand. The constructor creates the rects and children through the
 * hooks, onMeasure stores the sizes and calls the size hooks, and onLayout calls the rect hooks.
 * Subclasses override the hooks they need and place their children from the rects afterwards.
 */
public class ArrowBaseView extends ViewGroup {

	/**
	 * Measured size from the last onMeasure. The later hooks can read or change it before it is
	 * reported.
	 */
	protected int width;
	protected int height;
	protected int viewWidth;
	protected int viewHeight;
	protected int layoutWidth;
	protected int screenWidth;
	protected int screenHeight;
	protected int maxChildWidth;
	protected int maxChildHeight;
	protected int maxIconSize;
	protected int defaultPadding;
	protected int padding;
	protected int basePadding;
	protected int spacing;
	protected int itemPadding;
	protected int horizontalPadding;
	protected int bottomSpacing;

	public ArrowBaseView(Context context) {
		this(context, null);
	}

	/**
	 * init runs first because the creation hooks may read the paddings and screen size it sets.
	 * These hooks run inside the super constructor, so a subclass's own field initializers have
	 * not run yet when they are called.
	 */
	public ArrowBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		createRects();
		initRects();
		createChildRects();
		createChildren(context);
		applyDefaults(context);
		addArrows();
	}

	/**
	 * Reads the screen size and the paddings from the display.
	 */
	public void init() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// This is 8 dp rounded to pixels: at density 2.0, (int)(16 + 0.5) = 16; at 1.5,
		// (int)(12.5) = 12, and horizontalPadding is then 6.
		defaultPadding = (int) (8 * metrics.density + 0.5f);
		padding = defaultPadding;
		basePadding = defaultPadding;
		spacing = defaultPadding;
		itemPadding = defaultPadding;
		horizontalPadding = defaultPadding / 2;
		bottomSpacing = defaultPadding;
		// This is 48 dp rounded the same way, which gives 96 pixels at density 2.0.
		maxIconSize = (int) (48 * metrics.density + 0.5f);
	}

	/**
	 * initLayout, refreshLayout and updateArrow each only request a new measure and layout pass.
	 */
	public void initLayout() {
		requestLayout();
	}

	public void refreshLayout() {
		requestLayout();
	}

	public void updateArrow() {
		requestLayout();
	}

	public void createRects() {
	}

	public void initRects() {
	}

	public void createChildRects() {
	}

	public void createChildren(Context context) {
	}

	public void applyDefaults(Context context) {
	}

	public void addArrows() {
	}

	public void computeSizes() {
	}

	public void calculateSizes() {
	}

	public void measureContent() {
	}

	public void computeChildSizes() {
	}

	public void measureChildren() {
	}

	public void measureArrows() {
	}

	public void layoutRects(boolean changed, int l, int t, int r, int b) {
	}

	public void layoutContent(boolean changed, int l, int t, int r, int b) {
	}

	public void computeChildRects(boolean changed, int l, int t, int r, int b) {
	}

	public void layoutChildren(boolean changed, int l, int t, int r, int b) {
	}

	protected void layoutView(View view, Rect rect) {
		view.layout(rect.left, rect.top, rect.right, rect.bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// UNSPECIFIED carries no usable size, so the screen size is used. AT_MOST and EXACTLY both
		// take the spec's size, so wrap_content fills all the space offered.
		width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? screenWidth : MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
				? screenHeight : MeasureSpec.getSize(heightMeasureSpec);
		viewWidth = width;
		viewHeight = height;
		layoutWidth = width;
		maxChildWidth = width;
		maxChildHeight = height;
		computeSizes();
		calculateSizes();
		measureContent();
		computeChildSizes();
		measureChildren();
		measureArrows();
		// Reports width and height as the hooks left them, so a hook that changes either one
		// changes the view's measured size.
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutRects(changed, l, t, r, b);
		layoutContent(changed, l, t, r, b);
		computeChildRects(changed, l, t, r, b);
		layoutChildren(changed, l, t, r, b);
	}
}
