/*
 * A message dialog whose views are created and assigned by MessageLayout. It has confirm, cancel
 * and big buttons, and each click goes to its listener class and then dismisses the dialog.
 */
package com.mirazo.tvremotecontrol.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qianxun.tvremotecontrol.R;

public class MessageDialog extends BaseDialog {

	/**
	 * These are field initializers, so the listeners exist before the constructor builds
	 * MessageLayout, which attaches them to the buttons.
	 */
	View.OnClickListener confirmClickListener = new ConfirmClickListener(this);
	View.OnClickListener cancelClickListener = new CancelClickListener(this);
	View.OnClickListener bigClickListener = new BigClickListener(this);

	ScrollView scrollView;
	TextView messageView;
	TextView confirmButton;
	View buttonDivider;
	TextView cancelButton;
	View bigDivider;
	TextView bigButton;
	
	ButtonListener buttonListener;
	BigButtonListener bigListener;

	public MessageDialog(Context context) {
		super(context);
		setContent(new MessageLayout(this, context));
	}

	@Override
	public void applyDarkTheme() {
		// The view fields used below are filled by MessageLayout in the constructor; this method
		// runs later, when the dialog is attached to a window.
		super.applyDarkTheme();
		messageView.setTextColor(context.getResources().getColor(R.color.white));
		confirmButton.setTextColor(context.getResources().getColorStateList(R.color.color_gold_grey));
		cancelButton.setTextColor(context.getResources().getColorStateList(R.color.color_gold_grey));
		bigButton.setTextColor(context.getResources().getColorStateList(R.color.color_gold_grey));
		buttonDivider.setBackgroundColor(context.getResources().getColor(R.color.dialog_divide_color_dark));
		bigDivider.setBackgroundColor(context.getResources().getColor(R.color.dialog_divide_color_dark));
		// isShown is true only when the button and all its ancestors are visible and attached.
		if (bigButton.isShown()) {
			confirmButton.setBackgroundResource(R.drawable.btn_dialog_bg_total);
			cancelButton.setBackgroundResource(R.drawable.btn_dialog_bg_total);
		}
	}

	public void setButtonListener(ButtonListener listener) {
		this.buttonListener = listener;
	}
}
