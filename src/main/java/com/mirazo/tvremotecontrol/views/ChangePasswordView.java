/*
 * Builds the form once in the constructor and attaches no listeners. A caller uses the public
 * fields to wire clicks and read both passwords. Every size scales from the shorter screen side,
 * so portrait and landscape give the same values.
 */
package com.mirazo.tvremotecontrol.views;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirazo.tvremotecontrol.utils.TvUtils;

/**
 * Change-password form built in code like LoginView: a back button, the new password field, the
 * field that repeats it and a confirm button. The repeat field's IME action (DONE) confirms too.
 */
public class ChangePasswordView extends LinearLayout {
  public ImageView backButton;
  public EditText newPasswordInput;
  public TextView confirmInput;
  public TextView confirmButton;

  public ChangePasswordView(Context context) {
    super(context);
    setOrientation(VERTICAL);
    setBackgroundColor(Color.WHITE);

    // Sizes follow LoginFormView's 640 base on the shorter screen side.
    int min = Math.min(context.getResources().getDisplayMetrics().widthPixels,
        context.getResources().getDisplayMetrics().heightPixels);
    // Example: on a 720 by 1280 screen, min is 720, so margin is 720*24/640 = 27 and fieldHeight
    // is 720*77/640 = 86 (integer division drops the .625).
    int margin = min * 24 / 640;
    int fieldHeight = min * 77 / 640;

    this.backButton = new ImageView(context);
    this.backButton.setImageDrawable(TvUtils.createAlphaSelector(context, "back_btn", 127));
    addView(this.backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

    this.newPasswordInput = new EditText(context);
    this.newPasswordInput.setGravity(19);
    this.newPasswordInput.setTextColor(Color.BLACK);
    this.newPasswordInput.setTextSize(18.0F);
    this.newPasswordInput.setHintTextColor(-5001548);
    this.newPasswordInput.setHint(TvUtils.loadStringProperty(context, "hint_password"));
    // Caps the field at 40 characters; longer input is cut when typed or pasted.
    this.newPasswordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(40) });
    this.newPasswordInput.setSingleLine();
    // 129 is a password field.
    this.newPasswordInput.setInputType(129);
    this.newPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
    // NEXT moves focus on to the repeat field instead of confirming.
    this.newPasswordInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
    this.newPasswordInput.setPadding(margin, 0, margin, 0);
    this.newPasswordInput.setBackgroundDrawable(TvUtils
        .createNinePatchSelector(context, "edit_bg_normal", "edit_bg_selected"));
    LayoutParams fieldParams = new LayoutParams(LayoutParams.MATCH_PARENT, fieldHeight);
    // The first field gets all four margins. The repeat field below has no top margin, so the two
    // fields sit one margin apart instead of two.
    fieldParams.setMargins(margin, margin, margin, margin);
    addView(this.newPasswordInput, fieldParams);

    EditText repeatInput = new EditText(context);
    repeatInput.setGravity(19);
    repeatInput.setTextColor(Color.BLACK);
    repeatInput.setTextSize(18.0F);
    repeatInput.setHintTextColor(-5001548);
    repeatInput.setHint(TvUtils.loadStringProperty(context, "hint_confirm_password"));
    repeatInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(40) });
    repeatInput.setSingleLine();
    repeatInput.setInputType(129);
    repeatInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
    repeatInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
    repeatInput.setPadding(margin, 0, margin, 0);
    repeatInput.setBackgroundDrawable(TvUtils
        .createNinePatchSelector(context, "edit_bg_normal", "edit_bg_selected"));
    LayoutParams repeatParams = new LayoutParams(LayoutParams.MATCH_PARENT, fieldHeight);
    repeatParams.setMargins(margin, 0, margin, margin);
    addView(repeatInput, repeatParams);
    // confirmInput is this repeat password field, not the confirm button.
    this.confirmInput = repeatInput;

    this.confirmButton = new TextView(context);
    this.confirmButton.setGravity(Gravity.CENTER);
    this.confirmButton.setTextColor(-66307);
    this.confirmButton.setTextSize(18.0F);
    this.confirmButton.setText(TvUtils.loadStringProperty(context, "change_password"));
    this.confirmButton.setSingleLine();
    this.confirmButton.setBackgroundDrawable(TvUtils.loadNinePatchDrawable(context, "login_btn_bg"));
    // The button takes the field height. The form is therefore 3*fieldHeight plus five margins
    // plus the back button: at min 720, 258 + 135 = 393 pixels before the back button.
    LayoutParams buttonParams = new LayoutParams(LayoutParams.MATCH_PARENT, fieldHeight);
    buttonParams.setMargins(margin, margin, margin, margin);
    addView(this.confirmButton, buttonParams);
  }
}
