/*
 * Screen that shows either a login or a register form under a shared title bar of back image,
 * title and divider. The constructor wraps a LoginFormView and a RegisterForm in separate scroll
 * views and sizes the bar from the shorter screen side. LoginFormView receives this view and
 * writes its children into its public fields. showRegister and showLogin swap which scroll view is
 * VISIBLE and which is GONE, and change the title. onMeasure and onLayout handle only the visible
 * scroll, filling the space below the bar.
 */
package com.mirazo.tvremotecontrol.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirazo.tvremotecontrol.utils.TvUtils;

public class LoginView extends ViewGroup {
  public ImageView backImage;
  public TextView titleText;
  public ImageView titleDivider;
  public ScrollView loginScroll;
  public ScrollView registerScroll;
  /**
   * fieldsBackground, accountInput, passwordInput and the three login buttons are set by
   * LoginFormView's constructor, not here.
   */
  public View fieldsBackground;
  public EditText accountInput;
  public EditText passwordInput;
  public EditText registerRepeatInput;
  public EditText registerPasswordInput;
  public EditText emailInput;
  public EditText registerAccountInput;
  public TextView registerSubmitButton;
  public TextView loginButton;
  public TextView registerButton;
  public TextView facebookButton;
  public View separatorView;
  /**
   * Package-private so LoginFormView can centre on it; it is zero until the first measure pass.
   */
  int viewWidth;
  private int viewHeight;
  private int titleBarHeight;
  private int dividerHeight;
  private int backImageWidth;
  private int titleWidth;
  private int titleHeight;
  public LoginFormView loginForm;
  public RegisterForm registerForm;
  /**
   * True while the register scroll is the visible one; the show methods keep it in step with the
   * two visibilities.
   */
  private boolean showingRegister;
  private Context context;

  public LoginView(Context context) {
    super(context);
    this.context = context;
    setFocusable(true);
    setFocusableInTouchMode(true);

    this.backImage = new ImageView(context);
    this.backImage.setScaleType(ImageView.ScaleType.FIT_XY);
    this.backImage.setImageDrawable(TvUtils.createAlphaSelector(context, "back_btn", 127));
    addView(this.backImage);

    this.titleText = new TextView(context);
    this.titleText.setGravity(Gravity.CENTER);
    this.titleText.setTextColor(Color.BLACK);
    this.titleText.setTextSize(28.0F);
    this.titleText.setText(TvUtils.loadStringProperty(context, "login"));
    this.titleText.setSingleLine();
    addView(this.titleText);

    this.titleDivider = new ImageView(context);
    this.titleDivider.setScaleType(ImageView.ScaleType.FIT_XY);
    this.titleDivider.setImageBitmap(TvUtils.loadDetailBitmap(context, "title_bar_divider"));
    addView(this.titleDivider);

    this.loginScroll = new ScrollView(context);
    this.loginScroll.setVerticalScrollBarEnabled(false);
    this.loginScroll.setHorizontalScrollBarEnabled(false);
    addView(this.loginScroll);

    this.loginForm = new LoginFormView(this, context);
    this.loginScroll.addView(this.loginForm);

    this.registerScroll = new ScrollView(context);
    this.registerScroll.setVerticalScrollBarEnabled(false);
    this.registerScroll.setHorizontalScrollBarEnabled(false);
    addView(this.registerScroll);

    this.registerForm = new RegisterForm(this, context);
    this.registerScroll.addView(this.registerForm);

    this.showingRegister = false;
    // The register form starts hidden, and hidden scrolls are neither measured nor laid out.
    this.registerScroll.setVisibility(View.GONE);

    int min = Math.min(context.getResources()
        .getDisplayMetrics().widthPixels, context
        .getResources().getDisplayMetrics().heightPixels);
    // At min 640 the title bar is 112 px and the divider 4 px, so content starts at 116.
    this.titleBarHeight = (min * 112 / 640);
    this.dividerHeight = (min * 4 / 640);
    // The back image is laid out as a square whose side is its drawable's intrinsic width.
    this.backImageWidth = this.backImage.getDrawable().getIntrinsicWidth();
    // The title is measured here at its natural size, and again in onMeasure for the text it
    // shows then.
    this.titleText.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    this.titleWidth = this.titleText.getMeasuredWidth();
    this.titleHeight = this.titleText.getMeasuredHeight();

    setBackgroundColor(Color.WHITE);
  }

  public boolean isRegisterShown() {
    return this.showingRegister;
  }

  public void showRegister() {
    // The guard makes a repeat call do nothing, so the title is not reloaded.
    if (!this.showingRegister) {
      this.showingRegister = true;
      // Switching to or from GONE requests a new layout, so the next measure pass re-measures the
      // title for its new text.
      this.loginScroll.setVisibility(View.GONE);
      this.registerScroll.setVisibility(View.VISIBLE);
      this.titleText.setText(TvUtils.loadStringProperty(this.context, "register"));
    }
  }

  public void showLogin() {
    // Mirror of showRegister; does nothing when the login form is already shown.
    if (this.showingRegister) {
      this.showingRegister = false;
      this.loginScroll.setVisibility(View.VISIBLE);
      this.registerScroll.setVisibility(View.GONE);
      this.titleText.setText(TvUtils.loadStringProperty(this.context, "login"));
    }
  }

  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // Centred vertically in the title bar at the left edge: a 64 px image in a 112 px bar spans 24
    // to 88.
    this.backImage.layout(0, (this.titleBarHeight - this.backImageWidth) / 2,
        this.backImageWidth, (this.titleBarHeight + this.backImageWidth) / 2);

    // Centred in the bar both ways: a title 100 px wide at viewWidth 720 spans 310 to 410.
    this.titleText.layout((this.viewWidth - this.titleWidth) / 2,
        (this.titleBarHeight - this.titleHeight) / 2,
        (this.viewWidth + this.titleWidth) / 2,
        (this.titleBarHeight + this.titleHeight) / 2);

    this.titleDivider.layout(0, this.titleBarHeight, this.viewWidth,
        this.titleBarHeight + this.dividerHeight);

    // The visible scroll runs from under the divider to the bottom, the same height onMeasure gave
    // it.
    int scrollTop = this.titleBarHeight + this.dividerHeight;

    // GONE scroll views were not measured, so only the visible one is placed.
    if (this.loginScroll.getVisibility() == View.VISIBLE) {
      this.loginScroll.layout(0, scrollTop, this.viewWidth, this.viewHeight);
    }

    if (this.registerScroll.getVisibility() == View.VISIBLE)
      this.registerScroll.layout(0, scrollTop, this.viewWidth, this.viewHeight);
  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = View.MeasureSpec.getSize(widthMeasureSpec);
    int height = View.MeasureSpec.getSize(heightMeasureSpec);

    this.titleText.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    this.titleWidth = this.titleText.getMeasuredWidth();
    this.titleHeight = this.titleText.getMeasuredHeight();

    // The visible scroll gets the height below the bar: for an 800 px view, 800 - 112 - 4 = 684.
    if (this.loginScroll.getVisibility() == View.VISIBLE) {
      this.loginScroll.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
          View.MeasureSpec
              .makeMeasureSpec(height - this.titleBarHeight - this.dividerHeight,
                  View.MeasureSpec.EXACTLY));
    }

    if (this.registerScroll.getVisibility() == View.VISIBLE) {
      this.registerScroll.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
          View.MeasureSpec
              .makeMeasureSpec(height - this.titleBarHeight - this.dividerHeight,
                  View.MeasureSpec.EXACTLY));
    }

    // Measuring the scroll runs LoginFormView's onMeasure, which sets viewWidth from its own spec
    // first; this line then sets it from this view's width, and both onLayout methods read it.
    this.viewWidth = width;
    this.viewHeight = height;
    setMeasuredDimension(width, height);
  }
}
