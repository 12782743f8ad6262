/*
 * Fills its given area with one InterceptScrollView that wraps a DetailLayout, on a dark
 * background. onMeasure saves the offered width and height in viewWidth and viewHeight and forces
 * the scroll view to exactly that size. onLayout then places the scroll view at the top-left
 * corner using those saved sizes, so it relies on measuring having run first.
 */
package com.mirazo.tvremotecontrol.views.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.qianxun.tvremotecontrol.R;
import com.bravovio.App;

public class DetailViewGroup extends ViewGroup {

	public static final String className=DetailViewGroup.class.getCanonicalName();

	public int viewWidth;
	public int viewHeight;
	public InterceptScrollView scrollView;
	public DetailLayout detailContent = null;

	public DetailViewGroup(Context context) {
		this(context, null);
	}

	public DetailViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		WindowManager systemService = (WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		systemService.getDefaultDisplay().getMetrics(displayMetrics);

		scrollView = new InterceptScrollView(context);
		addView(scrollView);

		detailContent = new DetailLayout(context);
		scrollView.addView(detailContent);

		setBackgroundColor(getResources().getColor(R.color.dark_content_bg));//设置暗黑色
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		scrollView.layout(0, 0, viewWidth, viewHeight);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);

		// Children get EXACTLY specs, so the scroll view can be neither larger nor smaller than
		// this group.
		measureChildren(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));

		setMeasuredDimension(viewWidth, viewHeight);

	}

}
