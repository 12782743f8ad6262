/*
 * Lays out MessageDialog's body from top to bottom: a scrollable message, a row of two equal
 * buttons with a thin divider between them, a horizontal divider and a full-width big button.
 * onMeasure measures only the visible parts, stores their heights in fields and caps the total
 * height. onLayout then places the children from those fields and skips any part with height 0, so
 * it relies on onMeasure having run first.
 */
package com.mirazo.tvremotecontrol.dialogs;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qianxun.tvremotecontrol.R;

class MessageLayout extends ViewGroup {

	final MessageDialog dialog;

	private int messageHeight;
	private int messagePadding;
	private int buttonRowHeight;
	private int buttonWidth;
	private int buttonHeight;
	private int buttonInnerHeight;
	private int buttonDividerWidth;
	private int bigDividerHeight;
	private int bigButtonHeight;

	private int width;
	private int dividerMargin;
	private int maxHeight;

	public MessageLayout(MessageDialog dialog, Context context) {
		super(context);
		this.dialog = dialog;
		LayoutInflater.from(context).inflate(R.layout.dialog_message, this);

		// The child views are stored on the dialog, where applyDarkTheme restyles them.
		dialog.scrollView = (ScrollView) findViewById(R.id.message_container);
		dialog.messageView = (TextView) findViewById(R.id.message);

		// Hidden by default, so the message area takes no height until it is made visible.
		dialog.scrollView.setVisibility(View.GONE);

		dialog.confirmButton = (TextView) findViewById(R.id.confirm);
		dialog.confirmButton.setOnClickListener(dialog.confirmClickListener);
		dialog.buttonDivider = findViewById(R.id.btn_divide);
		dialog.cancelButton = (TextView) findViewById(R.id.cancel);
		dialog.cancelButton.setOnClickListener(dialog.cancelClickListener);

		dialog.bigDivider = findViewById(R.id.big_divide);
		dialog.bigButton = (TextView) findViewById(R.id.big);
		dialog.bigButton.setOnClickListener(dialog.bigClickListener);

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Used when the parent gives no height: 90% of the screen height in pixels.
		maxHeight = metrics.heightPixels * 9 / 10;

		messagePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, metrics);
		buttonHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, metrics);
		dividerMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, metrics);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int h = 0;
		if (messageHeight > 0) {
			h = h + messagePadding;
			dialog.scrollView.layout(0, h, width, h + messageHeight);
			h = h + messageHeight;
		}

		if (buttonRowHeight > 0) {
			dialog.confirmButton.layout(0, h, buttonWidth, h + buttonRowHeight);
			dialog.cancelButton.layout(buttonWidth + buttonDividerWidth, h, buttonWidth + buttonWidth
					+ buttonDividerWidth, h + buttonRowHeight);
			// Centres the divider vertically. With 45 dp and 3 dp at density 2, the row is 90 px,
			// the divider 78 px and each margin 6 px.
			int vMargin = (buttonRowHeight - buttonInnerHeight) / 2;
			dialog.buttonDivider.layout(buttonWidth, h + vMargin, buttonWidth
					+ buttonDividerWidth, h + vMargin + buttonInnerHeight);

			// Adds up to buttonRowHeight when the difference is even, for example 6 + 6 + 78 = 90.
			h = h + vMargin + (buttonRowHeight - buttonInnerHeight) / 2 + buttonInnerHeight;
		}

		if (bigDividerHeight > 0) {
			dialog.bigDivider.layout(dividerMargin, h, width - dividerMargin, h + bigDividerHeight);
			h = h + bigDividerHeight;
		}

		if (bigButtonHeight > 0) {
			dialog.bigButton.layout(0, h, width, h + bigButtonHeight);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);

		if (h > 0) {
			// A parent height of 1000 px leaves 900 px for the dialog body.
			h = 9 * h / 10;
		} else {
			h = maxHeight;
		}

		int specW = MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST);
		int specH = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

		if (dialog.scrollView.getVisibility() == View.VISIBLE) {
			dialog.messageView.measure(specW, specH);
			messageHeight = dialog.messageView.getMeasuredHeight();

			messageHeight = messageHeight + messagePadding;
		} else {
			messageHeight = 0;
		}

		if (dialog.confirmButton.getVisibility() == View.VISIBLE) {
			buttonRowHeight = buttonHeight;
			final int specHeight = MeasureSpec.makeMeasureSpec(buttonRowHeight, MeasureSpec.EXACTLY);
			buttonDividerWidth = 1;
			buttonInnerHeight = buttonRowHeight - dividerMargin * 2;
			// Example: w = 640 gives buttonWidth 319, so after the 1 px divider the cancel button
			// spans 320 to 639.
			buttonWidth = (w - buttonDividerWidth) / 2;

			dialog.confirmButton.measure(MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY), specHeight);
			dialog.cancelButton.measure(MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY), specHeight);
		} else {
			buttonRowHeight = 0;
		}

		if (dialog.bigDivider.getVisibility() == View.VISIBLE) {
			// The divider is inset by dividerMargin on both sides and forced to be 1 px high.
			dialog.bigDivider.measure(MeasureSpec.makeMeasureSpec(w - dividerMargin * 2, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(1, MeasureSpec.EXACTLY));
			bigDividerHeight = dialog.bigDivider.getMeasuredHeight();
		} else {
			bigDividerHeight = 0;
		}

		if (dialog.bigButton.getVisibility() == View.VISIBLE) {
			bigButtonHeight = buttonHeight;
			dialog.bigButton.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(bigButtonHeight, MeasureSpec.EXACTLY));
		} else {
			bigButtonHeight = 0;
		}

		// when everything does not fit, the message area gives up the missing space
		if (h < messageHeight + buttonRowHeight + bigDividerHeight + bigButtonHeight) {
			// Example: h = 900 with a 1000 px message plus 30 px padding, a 90 px button row, a 1
			// px divider and a 90 px big button needs 1211. messageHeight then becomes 900 - 90 -
			// 1 - 90 - 30 = 689, and onLayout fills exactly 900.
			messageHeight = h - buttonRowHeight - bigDividerHeight - bigButtonHeight - messagePadding;
		} else {
			// When everything fits, the body shrinks to the sum of its parts instead of using the
			// cap.
			h = messageHeight + buttonRowHeight + bigDividerHeight + bigButtonHeight;
		}

		// Saved for onLayout, which sizes the message and the big button to the full width.
		width = w;
		setMeasuredDimension(w, h);
	}

}
