/*
 * Builds the pay screen in code: a coloured title bar with a centred single-line title and a back
 * icon on the left, above a WebView that fills the rest. onMeasure records the full size it is
 * offered and the title's wrapped size; onLayout places every child from those saved values, so a
 * measure pass must run first. Bar height, icon size and padding are fixed dp values, turned into
 * pixels once in the constructor.
 */
package com.evdetix;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirazo.tvremotecontrol.utils.TvUtils;

class WebPayLayout extends ViewGroup {
    private int padding;
    private int backSize;
    private int titleBarHeight;
    private int viewWidth;
    private int viewHeight;
    private int titleWidth;
    private int titleHeight;
    public View titleBackground;
    public TextView titleView;
    public ImageView backButton;
    public WebView webView;

    public WebPayLayout(Context context) {
        super(context);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // At density 2.0, 46 dp gives 92 px for the bar.
        this.titleBarHeight = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46.0F, displayMetrics));
        // A 16 dp square back icon, which is 32 px at density 2.0.
        this.backSize = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, displayMetrics));
        // Left inset of the back icon: 12 dp, which is 24 px at density 2.0.
        this.padding = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0F, displayMetrics));
        this.titleBackground = new View(context);
        this.titleBackground.setBackgroundColor(-14191126);
        addView(this.titleBackground);
        this.titleView = new TextView(context);
        this.titleView.setTextColor(Color.WHITE);
        // In sp, so the title follows the user's font scale.
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
        this.titleView.setSingleLine(true);
        // Caps the title at ten ems and cuts it at the end, so long titles stay inside the bar.
        this.titleView.setMaxEms(10);
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(this.titleView);
        this.backButton = new ImageView(context);
        this.backButton.setImageDrawable(TvUtils.createPressedSelector(context, "web_back_normal", "web_back_pressed"));
        addView(this.backButton);
        this.webView = new WebView(context);
        addView(this.webView);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        this.titleBackground.layout(0, 0, this.viewWidth, this.titleBarHeight);
        // Centres the title: with a 1080 px width and a 300 px title, left = (1080-300)/2 = 390
        // and right = 690; with a 92 px bar and 40 px text, top = 26 and bottom = 66.
        this.titleView.layout((this.viewWidth - this.titleWidth) / 2, (this.titleBarHeight - this.titleHeight) / 2, (this.viewWidth + this.titleWidth) / 2, (this.titleBarHeight + this.titleHeight) / 2);
        // At density 2.0 the icon spans x 24 to 56 and y (92-32)/2 = 30 to 62.
        this.backButton.layout(this.padding, (this.titleBarHeight - this.backSize) / 2, this.padding + this.backSize, (this.titleBarHeight + this.backSize) / 2);
        this.webView.layout(0, this.titleBarHeight, this.viewWidth, this.viewHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The offered sizes are used whatever the spec mode, so the layout claims its full size;
        // only the title child is measured here.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // AT_MOST, so the title wraps its text within the full width
        // and the bar height.
        this.titleView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(this.titleBarHeight, View.MeasureSpec.AT_MOST));
        this.titleWidth = this.titleView.getMeasuredWidth();
        this.titleHeight = this.titleView.getMeasuredHeight();
        this.viewWidth = width;
        this.viewHeight = height;
        setMeasuredDimension(width, height);
    }
}
