/*
 * A themed dialog frame holding a hidden title, a divider and a content slot. Subclasses put their
 * view in through setContent, and setTitle reveals the title row. The window is centred and sized
 * by applyWidth. The dark theme is applied each time the dialog is attached to a window, which is
 * after subclass constructors have run.
 */
package com.mirazo.tvremotecontrol.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qianxun.tvremotecontrol.R;

public class BaseDialog extends Dialog {
	/**
	 * Width cap in dp; applyWidth multiplies it by the display density.
	 */
	private static int defaultWidth = 320;
	private static int defaultHeight = 240;

	protected Context context;

	private FrameLayout contentContainer;

	private DialogView view;

	private TextView titleView;
	private View titleDivider;

	public BaseDialog(Context context) {
		this(context, defaultWidth, defaultHeight);
	}

	public BaseDialog(Context context, int width, int height) {
		super(context, R.style.KanKanDialog);
		this.context = context;

		view = new DialogView(this, context);
		setContentView(view);

		titleView = view.titleView;
		titleView.setVisibility(View.GONE);

		titleDivider = view.divider;
		titleDivider.setVisibility(View.GONE);

		contentContainer = view.contentContainer;

		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// applyWidth below replaces this width, so the final width depends on the screen size and
		// defaultWidth.
		lp.width = (int) (width * getDensity(context));
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);

		applyWidth(context, 0.9);
	}

	private float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public void applyDarkTheme() {
		view.setBackgroundResource(R.drawable.dialog_bg_dark);
		titleView.setTextColor(context.getResources().getColor(R.color.white));
		titleDivider.setBackgroundColor(context.getResources().getColor(R.color.dialog_divide_color_dark));
	}

	// the width is the given share of the screen, but never more than defaultWidth dp
	public void applyWidth(Context context, double widthRatio) {
		int screenWidth;
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();

		// Example: a 1920 px wide screen at density 2 gives 1728 px, which is above the 640 px
		// cap, so the width is 640; a 600 px screen gives 540, which is used as is.
		screenWidth = (int) (widthRatio * getWindow().getWindowManager().getDefaultDisplay().getWidth());
		lp.width = screenWidth < defaultWidth * getDensity(context) ? screenWidth
				: (int) (defaultWidth * getDensity(context));
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		window.setAttributes(lp);
	}

	public void setContent(View view) {
		// Only one content view is kept; a second call replaces the first.
		contentContainer.removeAllViews();
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		contentContainer.addView(view, lp);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		applyDarkTheme();
	}

	@Override
	public void setTitle(int resId) {
		titleView.setVisibility(View.VISIBLE);
		titleDivider.setVisibility(View.VISIBLE);
		titleView.setText(resId);
	}

}
