/*
 * Builds the login form's fields and buttons and lays them out in a centred column on a plain
 * panel. The constructor creates each child and stores it in a public field of the LoginView
 * passed in, so that view and its callers reach the inputs and buttons through it. It also turns
 * every size into pixels as a share of the screen's shorter side on a 640 scale. onMeasure gives
 * each child its exact size and records the width in loginView.viewWidth. onLayout then centres
 * the column on that value, so a measure pass must come before layout.
 */
package com.mirazo.tvremotecontrol.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.mirazo.tvremotecontrol.utils.TvUtils;

public class LoginFormView extends ViewGroup {
  /**
   * All sizes below are in pixels, scaled in the constructor from a 640-pixel base by the shorter
   * screen side.
   */
  private int formWidth;
  private int fieldHeight;
  private int buttonWidth;
  private int buttonHeight;
  private int facebookWidth;
  private int facebookHeight;
  private int formHeight;
  private int dividerHeight;
  /**
   * Owner whose public fields receive the children built here and whose viewWidth drives the
   * horizontal layout.
   */
  final LoginView loginView;
  private int topMargin;
  private int fieldGap;
  private int smallGap;
  private int buttonGap;
  private int facebookGap;

  @SuppressLint("RtlHardcoded")
  public LoginFormView(LoginView loginView, Context context) {
    super(context);
    this.loginView = loginView;

    // Plain panel behind the fields; onLayout stretches it across the full width, from the top
    // margin down by dividerHeight.
    loginView.fieldsBackground = new View(context);
    loginView.fieldsBackground.setBackgroundColor(-526345);
    addView(loginView.fieldsBackground);

    loginView.accountInput = new EditText(context);
    loginView.accountInput.setGravity(19);
    loginView.accountInput.setTextColor(Color.BLACK);
    loginView.accountInput.setTextSize(18.0F);
    loginView.accountInput.setHintTextColor(-5001548);
    loginView.accountInput.setHint(TvUtils.loadStringProperty(context, "hint_login"));
    // LengthFilter rejects input beyond 80 characters; the password field below allows 40.
    loginView.accountInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(80) });
    loginView.accountInput.setSingleLine();
    // 145 is TYPE_CLASS_TEXT with VISIBLE_PASSWORD, which stops suggestions. The NEXT action
    // moves to the password field.
    loginView.accountInput.setInputType(145);
    loginView.accountInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
    loginView.accountInput.setBackgroundDrawable(TvUtils
        .createNinePatchSelector(context, "edit_bg_normal", "edit_bg_selected"));
    addView(loginView.accountInput);

    loginView.passwordInput = new EditText(context);
    loginView.passwordInput.setGravity(19);
    loginView.passwordInput.setTextColor(Color.BLACK);
    loginView.passwordInput.setTextSize(18.0F);
    loginView.passwordInput.setHintTextColor(-5001548);
    loginView.passwordInput.setHint(TvUtils
        .loadStringProperty(context, "hint_password"));
    loginView.passwordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(40) });
    loginView.passwordInput.setSingleLine();
    // 129 is TYPE_CLASS_TEXT with TYPE_TEXT_VARIATION_PASSWORD. The DONE action is labelled with
    // the login text.
    loginView.passwordInput.setInputType(129);
    loginView.passwordInput
        .setTransformationMethod(PasswordTransformationMethod.getInstance());
    loginView.passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
    loginView.passwordInput.setImeActionLabel(
        TvUtils.loadStringProperty(context, "login"), EditorInfo.IME_ACTION_DONE);
    loginView.passwordInput.setBackgroundDrawable(TvUtils
        .createNinePatchSelector(context, "edit_bg_normal", "edit_bg_selected"));
    addView(loginView.passwordInput);

    // The three buttons are TextViews styled alike, differing only in text and background image.
    loginView.loginButton = new TextView(context);
    loginView.loginButton.setGravity(Gravity.CENTER);
    loginView.loginButton.setTextColor(-66307);
    loginView.loginButton.setTextSize(18.0F);
    loginView.loginButton.setText(TvUtils.loadStringProperty(
        context, "login"));
    loginView.loginButton.setSingleLine();
    loginView.loginButton.setBackgroundDrawable(TvUtils
        .loadNinePatchDrawable(context, "login_btn_bg"));
    addView(loginView.loginButton);

    loginView.registerButton = new TextView(context);
    loginView.registerButton.setGravity(Gravity.CENTER);
    loginView.registerButton.setTextColor(-66307);
    loginView.registerButton.setTextSize(18.0F);
    loginView.registerButton.setText(TvUtils.loadStringProperty(
        context, "register"));
    loginView.registerButton.setSingleLine();
    loginView.registerButton.setBackgroundDrawable(TvUtils
        .loadNinePatchDrawable(context, "register_btn_bg"));
    addView(loginView.registerButton);

    loginView.facebookButton = new TextView(context);
    loginView.facebookButton.setGravity(Gravity.CENTER);
    loginView.facebookButton.setTextColor(-66307);
    loginView.facebookButton.setTextSize(18.0F);
    loginView.facebookButton.setText(TvUtils.loadStringProperty(
        context, "facebook"));
    loginView.facebookButton.setSingleLine();
    loginView.facebookButton.setBackgroundDrawable(TvUtils
        .loadNinePatchDrawable(context, "facebook_btn_bg"));
    addView(loginView.facebookButton);

    // Scaling by the shorter side keeps the form the same size in portrait and landscape. Example:
    // on a 720 by 1280 screen min is 720, so the form is 448 * 720 / 640 = 504 px wide.
    int min = Math.min(context.getResources().getDisplayMetrics().widthPixels,
        context.getResources().getDisplayMetrics().heightPixels);
    // At min 720 this is 24 * 720 / 640 = 27 px, used as the left and right text inset of both
    // inputs.
    int fieldPadding = min * 24 / 640;
    loginView.accountInput.setPadding(fieldPadding, 0, fieldPadding, 0);
    loginView.passwordInput.setPadding(fieldPadding, 0, fieldPadding, 0);

    // Multiplying before dividing keeps precision, and integer division then truncates, so 77 *
    // 720 / 640 = 86.625 becomes a fieldHeight of 86.
    this.formWidth = (min * 448 / 640);
    this.fieldHeight = (min * 77 / 640);
    this.buttonWidth = (min * 188 / 640);
    this.buttonHeight = (min * 73 / 640);
    this.facebookWidth = (min * 460 / 640);
    this.facebookHeight = (min * 100 / 640);
    // formHeight is the height the form reports in onMeasure; at min 640 the laid-out children end
    // at 481, leaving 31 px below the wide bottom button.
    this.formHeight = (min * 512 / 640);
    this.dividerHeight = (min * 402 / 640);
    this.topMargin = (min * 30 / 640);
    this.fieldGap = (min * 24 / 640);
    this.smallGap = (min * 20 / 640);
    this.buttonGap = (min * 30 / 640);
    this.facebookGap = (min * 50 / 640);

    setBackgroundColor(Color.WHITE);
  }

  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // Children are stacked top to bottom by advancing y; at min 640 the panel runs from 30 to 432.
    int y = this.topMargin;

    this.loginView.fieldsBackground.layout(0, y,
        this.loginView.viewWidth, y + this.dividerHeight);

    // Fields start fieldGap inside the panel's top, so at min 640 y becomes 54.
    y = y + this.fieldGap;

    // The column is centred in the parent's width: with viewWidth 720 and formWidth 448 it spans
    // 136 to 584.
    int left = (this.loginView.viewWidth - this.formWidth) / 2;
    int right = (this.loginView.viewWidth + this.formWidth) / 2;

    this.loginView.accountInput.layout(left, y, right, y + this.fieldHeight);
    // The next field starts smallGap below this one: 54 + 77 + 20 = 151 at min 640.
    y = y + (this.smallGap + this.fieldHeight);

    this.loginView.passwordInput.layout(left, y, right, y + this.fieldHeight);
    // buttonGap comes before the buttons: 151 + 77 + 30 = 258 at min 640.
    y = y + (this.fieldHeight + this.buttonGap);

    // Both buttons share a row, one flush with each edge of the column; at viewWidth 720 and min
    // 640 they span 136 to 324 and 396 to 584, leaving a 72 px gap.
    this.loginView.loginButton.layout(left, y, left + this.buttonWidth, y + this.buttonHeight);

    this.loginView.registerButton.layout(right - this.buttonWidth, y, right, y
        + this.buttonHeight);

    // At min 640 this is 258 + 73 + 50 = 381.
    y = y + (this.buttonHeight + this.facebookGap);

    // The bottom button is wider than the column (460 against 448 on the 640 scale), so it is
    // centred on its own width.
    left = (this.loginView.viewWidth - this.facebookWidth) / 2;

    this.loginView.facebookButton.layout(left, y, left + this.facebookWidth, y + this.facebookHeight);

  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Only the width comes from the parent. Height is fixed at formHeight whatever the spec, and
    // the ScrollView holding the form scrolls it when it is taller than the space shown.
    int width = View.MeasureSpec.getSize(widthMeasureSpec);

    this.loginView.accountInput.measure(View.MeasureSpec.makeMeasureSpec(this.formWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(this.fieldHeight, View.MeasureSpec.EXACTLY));
    this.loginView.passwordInput.measure(View.MeasureSpec.makeMeasureSpec(this.formWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(this.fieldHeight, View.MeasureSpec.EXACTLY));

    this.loginView.loginButton.measure(View.MeasureSpec.makeMeasureSpec(this.buttonWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(this.buttonHeight, View.MeasureSpec.EXACTLY));
    this.loginView.registerButton.measure(View.MeasureSpec.makeMeasureSpec(this.buttonWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(this.buttonHeight, View.MeasureSpec.EXACTLY));

    this.loginView.facebookButton.measure(View.MeasureSpec.makeMeasureSpec(this.facebookWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(this.facebookHeight, View.MeasureSpec.EXACTLY));

    // onLayout centres the column on this value, so it must be stored before layout runs.
    this.loginView.viewWidth = width;
    setMeasuredDimension(width, this.formHeight);
  }
}
