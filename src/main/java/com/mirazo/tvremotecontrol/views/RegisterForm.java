/*
 * Builds the register widgets once and stores them straight into the LoginView's public fields, so
 * LoginView holds the references. Sizes come from the shorter screen side on a 640 base. onMeasure
 * forces every child to the form width and a fixed height. onLayout stacks the children from the
 * top, centred in LoginView.viewWidth, which onMeasure also writes.
 */
package com.mirazo.tvremotecontrol.views;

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

/**
 * Register form: account, password, repeated password and email fields over a grey band, and the
 * register button below. Like LoginFormView, its widgets belong to the owning LoginView's
 * register fields.
 */
public class RegisterForm extends ViewGroup {
  final LoginView loginView;
  private int formWidth;
  private int fieldHeight;
  private int buttonHeight;
  private int formHeight;
  private int topMargin;
  private int fieldGap;
  private int buttonGap;

  public RegisterForm(LoginView loginView, Context context) {
    super(context);
    this.loginView = loginView;

    // Each call passes a hint key, a maximum length and an inputType: 80 characters for the
    // account and email fields, 40 for the passwords.
    loginView.registerAccountInput = createField(context, "hint_login", 80, 145);
    loginView.registerPasswordInput = createField(context, "hint_password", 40, 129);
    loginView.registerRepeatInput = createField(context, "hint_confirm_password", 40, 129);
    loginView.emailInput = createField(context, "hint_email", 80, 33);
    // DONE on the last field; the others move to the next one.
    loginView.emailInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

    loginView.registerSubmitButton = new TextView(context);
    loginView.registerSubmitButton.setGravity(Gravity.CENTER);
    loginView.registerSubmitButton.setTextColor(-66307);
    loginView.registerSubmitButton.setTextSize(18.0F);
    loginView.registerSubmitButton.setText(TvUtils.loadStringProperty(context, "register"));
    loginView.registerSubmitButton.setSingleLine();
    loginView.registerSubmitButton.setBackgroundDrawable(TvUtils.loadNinePatchDrawable(context, "register_btn_bg"));
    addView(loginView.registerSubmitButton);

    // The same 640 base as LoginFormView.
    int min = Math.min(context.getResources().getDisplayMetrics().widthPixels,
        context.getResources().getDisplayMetrics().heightPixels);
    int fieldPadding = min * 24 / 640;
    loginView.registerAccountInput.setPadding(fieldPadding, 0, fieldPadding, 0);
    loginView.registerPasswordInput.setPadding(fieldPadding, 0, fieldPadding, 0);
    loginView.registerRepeatInput.setPadding(fieldPadding, 0, fieldPadding, 0);
    loginView.emailInput.setPadding(fieldPadding, 0, fieldPadding, 0);

    // At min 720 this gives formWidth 504, fieldHeight 86, buttonHeight 82, topMargin 33, fieldGap
    // 22 and buttonGap 33.
    this.formWidth = (min * 448 / 640);
    this.fieldHeight = (min * 77 / 640);
    this.buttonHeight = (min * 73 / 640);
    this.topMargin = (min * 30 / 640);
    this.fieldGap = (min * 20 / 640);
    this.buttonGap = (min * 30 / 640);
    // onLayout starts at topMargin + fieldGap, so topMargin - fieldGap is left below the button.
    // At min 720 the form is 66 + 88 + 344 + 33 + 82 = 613 tall, with 11 pixels under the button.
    this.formHeight = topMargin * 2 + fieldGap * 4 + fieldHeight * 4 + buttonGap + buttonHeight;

    setBackgroundColor(-526345);
  }

  /**
   * inputType 129 is a password field, 145 visible text without suggestions, 33 an email address.
   */
  private EditText createField(Context context, String hintKey, int maxLength, int inputType) {
    EditText field = new EditText(context);
    field.setGravity(19);
    field.setTextColor(Color.BLACK);
    field.setTextSize(18.0F);
    field.setHintTextColor(-5001548);
    field.setHint(TvUtils.loadStringProperty(context, hintKey));
    field.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
    field.setSingleLine();
    field.setInputType(inputType);
    // Only password fields are masked; the account and email fields show their text.
    if (inputType == 129) {
      field.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
    field.setImeOptions(EditorInfo.IME_ACTION_NEXT);
    field.setBackgroundDrawable(TvUtils.createNinePatchSelector(context, "edit_bg_normal", "edit_bg_selected"));
    // Fields are added before the button, so the child order is the four fields and then the
    // button. onMeasure tells the button apart by identity, not by index.
    addView(field);
    return field;
  }

  /**
   * Fields and the button are stacked top-down and centred in formWidth.
   */
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // Centring reads LoginView.viewWidth, which onMeasure sets, so a measure pass must come first.
    // At width 720 with formWidth 504, left is 108.
    int left = (this.loginView.viewWidth - this.formWidth) / 2;
    int right = left + this.formWidth;
    // The first field starts topMargin + fieldGap down: 33 + 22 = 55 at min 720.
    int y = this.topMargin + this.fieldGap;
    EditText[] fields = { loginView.registerAccountInput, loginView.registerPasswordInput, loginView.registerRepeatInput,
        loginView.emailInput };
    for (EditText field : fields) {
      field.layout(left, y, right, y + this.fieldHeight);
      y += this.fieldHeight + this.fieldGap;
    }
    // The loop already added one fieldGap after the last field, so the last field and the button
    // are fieldGap + buttonGap apart.
    y += this.buttonGap;
    this.loginView.registerSubmitButton.layout(left, y, right, y + this.buttonHeight);
  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Takes whatever width is offered, whatever the spec mode, and reports formHeight whatever the
    // height spec says.
    int width = View.MeasureSpec.getSize(widthMeasureSpec);
    for (int i = 0, n = getChildCount(); i < n; i++) {
      View child = getChildAt(i);
      child.measure(View.MeasureSpec.makeMeasureSpec(this.formWidth, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(child == loginView.registerSubmitButton ? this.buttonHeight : this.fieldHeight,
              View.MeasureSpec.EXACTLY));
    }
    // Hands the measured width to LoginView for onLayout's centring.
    this.loginView.viewWidth = width;
    setMeasuredDimension(width, this.formHeight);
  }
}
