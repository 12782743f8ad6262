package com.mirazo.tvremotecontrol.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mirazo.tvremotecontrol.utils.TvUtils;

/**
 * Login form: an input band, account and password fields, login and register buttons, and a
 * facebook button. Its widgets belong to the owning LoginView's fields.
 */
public class LoginFormView extends ViewGroup {
  private int formWidth;
  private int fieldHeight;
  private int buttonWidth;
  private int buttonHeight;
  private int facebookWidth;
  private int facebookHeight;
  private int formHeight;
  private int dividerHeight;
  final LoginView loginView;
  private int topMargin;
  private int fieldGap;
  private int smallGap;
  private int buttonGap;
  private int facebookGap;

  /**
   * Gravity 19 is CENTER_VERTICAL | LEFT, which is hardcoded left and so needs the RTL lint
   * suppression.
   */
  @SuppressLint("RtlHardcoded")
  public LoginFormView(LoginView paramLoginView, Context paramContext) {
    super(paramContext);
    this.loginView = paramLoginView;

    paramLoginView.fieldsBackground = new View(paramContext);
    paramLoginView.fieldsBackground.setBackgroundColor(-526345);
    addView(paramLoginView.fieldsBackground);

    paramLoginView.accountInput = new EditText(paramContext);
    paramLoginView.accountInput.setGravity(19);
    paramLoginView.accountInput.setTextColor(-16777216);
    paramLoginView.accountInput.setTextSize(18.0F);
    paramLoginView.accountInput.setHintTextColor(-5001548);
    paramLoginView.accountInput.setHint(TvUtils.loadStringProperty(paramContext, "hint_login"));
    paramLoginView.accountInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(80) });
    paramLoginView.accountInput.setSingleLine();
    // 145 is TYPE_CLASS_TEXT with VISIBLE_PASSWORD, which stops suggestions. IME action 5 is NEXT,
    // which moves to the password field.
    paramLoginView.accountInput.setInputType(145);
    paramLoginView.accountInput.setImeOptions(5);
    paramLoginView.accountInput.setBackgroundDrawable(TvUtils
        .createNinePatchSelector(paramContext, "edit_bg_normal", "edit_bg_selected"));
    addView(paramLoginView.accountInput);

    paramLoginView.passwordInput = new EditText(paramContext);
    paramLoginView.passwordInput.setGravity(19);
    paramLoginView.passwordInput.setTextColor(-16777216);
    paramLoginView.passwordInput.setTextSize(18.0F);
    paramLoginView.passwordInput.setHintTextColor(-5001548);
    paramLoginView.passwordInput.setHint(TvUtils
        .loadStringProperty(paramContext, "hint_password"));
    // Entry is capped at 40 characters for the password and 80 for the account.
    paramLoginView.passwordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(40) });
    paramLoginView.passwordInput.setSingleLine();
    // 129 is TYPE_CLASS_TEXT with TYPE_TEXT_VARIATION_PASSWORD. IME action 6 is DONE, which is
    // labelled with the login text.
    paramLoginView.passwordInput.setInputType(129);
    paramLoginView.passwordInput
        .setTransformationMethod(PasswordTransformationMethod.getInstance());
    paramLoginView.passwordInput.setImeOptions(6);
    paramLoginView.passwordInput.setImeActionLabel(
        TvUtils.loadStringProperty(paramContext, "login"), 6);
    paramLoginView.passwordInput.setBackgroundDrawable(TvUtils
        .createNinePatchSelector(paramContext, "edit_bg_normal", "edit_bg_selected"));
    addView(paramLoginView.passwordInput);

    paramLoginView.loginButton = new TextView(paramContext);
    paramLoginView.loginButton.setGravity(17);
    paramLoginView.loginButton.setTextColor(-66307);
    paramLoginView.loginButton.setTextSize(18.0F);
    paramLoginView.loginButton.setText(TvUtils.loadStringProperty(
        paramContext, "login"));
    paramLoginView.loginButton.setSingleLine();
    paramLoginView.loginButton.setBackgroundDrawable(TvUtils
        .loadNinePatchDrawable(paramContext, "login_btn_bg"));
    addView(paramLoginView.loginButton);

    paramLoginView.registerButton = new TextView(paramContext);
    paramLoginView.registerButton.setGravity(17);
    paramLoginView.registerButton.setTextColor(-66307);
    paramLoginView.registerButton.setTextSize(18.0F);
    paramLoginView.registerButton.setText(TvUtils.loadStringProperty(
        paramContext, "register"));
    paramLoginView.registerButton.setSingleLine();
    paramLoginView.registerButton.setBackgroundDrawable(TvUtils
        .loadNinePatchDrawable(paramContext, "register_btn_bg"));
    addView(paramLoginView.registerButton);

    paramLoginView.facebookButton = new TextView(paramContext);
    paramLoginView.facebookButton.setGravity(17);
    paramLoginView.facebookButton.setTextColor(-66307);
    paramLoginView.facebookButton.setTextSize(18.0F);
    paramLoginView.facebookButton.setText(TvUtils.loadStringProperty(
        paramContext, "facebook"));
    paramLoginView.facebookButton.setSingleLine();
    paramLoginView.facebookButton.setBackgroundDrawable(TvUtils
        .loadNinePatchDrawable(paramContext, "facebook_btn_bg"));
    addView(paramLoginView.facebookButton);

    int min = Math.min(paramContext.getResources().getDisplayMetrics().widthPixels,
        paramContext.getResources().getDisplayMetrics().heightPixels);
    // All sizes are fractions of the shorter screen side over a 640 base, so the form keeps its
    // proportions on any screen.
    int i = min * 24 / 640;
    paramLoginView.accountInput.setPadding(i, 0, i, 0);
    paramLoginView.passwordInput.setPadding(i, 0, i, 0);

    this.formWidth = (min * 448 / 640);
    this.fieldHeight = (min * 77 / 640);
    this.buttonWidth = (min * 188 / 640);
    this.buttonHeight = (min * 73 / 640);
    this.facebookWidth = (min * 460 / 640);
    this.facebookHeight = (min * 100 / 640);
    this.formHeight = (min * 512 / 640);
    // This is the height of the grey band behind the fields and buttons, not a line.
    this.dividerHeight = (min * 402 / 640);
    this.topMargin = (min * 30 / 640);
    this.fieldGap = (min * 24 / 640);
    this.smallGap = (min * 20 / 640);
    this.buttonGap = (min * 30 / 640);
    this.facebookGap = (min * 50 / 640);

    setBackgroundColor(-1);
  }

  /**
   * Children are stacked top-down. With min 640: the band spans 30–432, account 54–131, password
   * 151–228, buttons 258–331 and facebook 381–481. All of this fits in formHeight 512.
   */
  protected void onLayout(boolean paramBoolean, int paramInt1,
      int paramInt2, int paramInt3, int paramInt4) {
    int i = this.topMargin;
    int j = this.dividerHeight;
    int k = this.fieldGap;
    int l = this.smallGap;
    int i1 = this.buttonGap;
    int i2 = this.facebookGap;

    this.loginView.fieldsBackground.layout(0, i,
        this.loginView.viewWidth, i + j);

    i = i + k;

    // Fields and buttons are centred in formWidth. Login hugs the left edge and register the right
    // edge, leaving a 72 px gap at min 640.
    int i3 = (this.loginView.viewWidth - this.formWidth) / 2;
    int i4 = (this.loginView.viewWidth + this.formWidth) / 2;

    this.loginView.accountInput.layout(i3, i, i4, i + this.fieldHeight);
    i = i + (l + this.fieldHeight);

    this.loginView.passwordInput.layout(i3, i, i4, i + this.fieldHeight);
    i = i + (this.fieldHeight + i1);

    this.loginView.loginButton.layout(i3, i, i3 + this.buttonWidth, i + this.buttonHeight);

    this.loginView.registerButton.layout(i4 - this.buttonWidth, i, i4, i
        + this.buttonHeight);

    i = i + (this.buttonHeight + i2);

    // The facebook button is wider than the form, so it is centred on its own width.
    i3 = (this.loginView.viewWidth - this.facebookWidth) / 2;

    this.loginView.facebookButton.layout(i3, i, i3 + this.facebookWidth, i + this.facebookHeight);

  }

  protected void onMeasure(int paramInt1, int paramInt2) {
    int i = View.MeasureSpec.getSize(paramInt1);

    this.loginView.accountInput.measure(View.MeasureSpec.makeMeasureSpec(this.formWidth,
        1073741824), View.MeasureSpec.makeMeasureSpec(this.fieldHeight, 1073741824));
    this.loginView.passwordInput.measure(View.MeasureSpec.makeMeasureSpec(this.formWidth,
        1073741824), View.MeasureSpec.makeMeasureSpec(this.fieldHeight, 1073741824));

    this.loginView.loginButton.measure(View.MeasureSpec.makeMeasureSpec(this.buttonWidth,
        1073741824), View.MeasureSpec.makeMeasureSpec(this.buttonHeight, 1073741824));
    this.loginView.registerButton.measure(View.MeasureSpec.makeMeasureSpec(this.buttonWidth,
        1073741824), View.MeasureSpec.makeMeasureSpec(this.buttonHeight, 1073741824));

    this.loginView.facebookButton.measure(View.MeasureSpec.makeMeasureSpec(this.facebookWidth,
        1073741824), View.MeasureSpec.makeMeasureSpec(this.facebookHeight, 1073741824));

    // This stores the width that both onLayout methods centre against. The height is always
    // formHeight, whatever the parent offers, and the ScrollView scrolls any overflow.
    this.loginView.viewWidth = i;
    setMeasuredDimension(i, this.formHeight);
  }
}
