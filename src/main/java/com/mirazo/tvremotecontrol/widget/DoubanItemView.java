/*
 * Lays out one list row by hand: a square author icon with the author name and rate stacked
 * beneath it on the left, and the title with the summary below it on the right. measureChildren
 * derives every child size from viewWidth and the inherited itemPadding and stores it in a field.
 * layoutChildren turns those sizes into rects, and onMeasure and onLayout then apply the stored
 * sizes and rects to the children. createRects must allocate the rects before layoutChildren
 * writes into them, and the size fields must be filled before onMeasure reads them, or every child
 * gets a zero size.
 */
package com.mirazo.tvremotecontrol.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.tvremotecontrol.views.ArrowBaseView;

public class DoubanItemView extends ArrowBaseView {

    public DoubanItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.douban_item, this);
        authorIcon = (ImageView) findViewById(R.id.author_icon);
        authorName = (TextView) findViewById(R.id.author_name);
        rate = (TextView) findViewById(R.id.rate);
        title = (TextView) findViewById(R.id.title);
        summary = (TextView) findViewById(R.id.summary);

        // Each text colour comes from a colour state list, so it follows the view's current state
        // instead of staying fixed; the title uses the title list and the other three share the
        // sub-title list.
        title.setTextColor(
            getResources().getColorStateList(R.color.list_title_text_color_dark));
        summary.setTextColor(
            getResources().getColorStateList(R.color.list_sub_title_text_color_dark));
        authorName.setTextColor(
            getResources().getColorStateList(R.color.list_sub_title_text_color_dark));
        rate.setTextColor(
            getResources().getColorStateList(R.color.list_sub_title_text_color_dark));
    }

    @Override
    public void measureChildren() {
        padding = itemPadding;
        // The icon is a square one fifth of the view width, and the name and rate below it share
        // that width; a viewWidth of 500 gives a 100 px icon.
        iconWidth = viewWidth / 5;
        iconHeight = iconWidth;
        authorNameWidth = iconWidth;
        // The width is fixed and the height unspecified, so the measured height is whatever the
        // text needs at that width; rate and title are measured the same way below.
        authorName.measure(
            MeasureSpec.makeMeasureSpec(authorNameWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(-1, MeasureSpec.UNSPECIFIED));
        authorNameHeight = authorName.getMeasuredHeight();
        rateWidth = iconWidth;
        rate.measure(
            MeasureSpec.makeMeasureSpec(rateWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(-1, MeasureSpec.UNSPECIFIED));
        rateHeight = rate.getMeasuredHeight();
        // The title takes the width left after the icon and three paddings (left edge, gap, right
        // edge); with viewWidth 500 and padding 20 that is 500 - 60 - 100 = 340.
        titleWidth = viewWidth - padding * 3 - iconWidth;
        title.measure(
            MeasureSpec.makeMeasureSpec(titleWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(-1, MeasureSpec.UNSPECIFIED));
        titleHeight = title.getMeasuredHeight();
        // With icon 100, name 30, title 40 and padding 20 the row height is 100 + 30 + 40 + 40 =
        // 210.
        totalHeight = iconHeight + authorNameHeight + titleHeight + padding * 2;
        summaryWidth = titleWidth;
        // In the example above the summary gets 210 - 40 = 170.
        summaryHeight = totalHeight - titleHeight;
    }

    @Override
    public void layoutChildren(boolean changed, int l, int t, int r, int b){
        iconRect.left = padding;
        iconRect.right = iconRect.left + iconWidth;
        iconRect.top = padding;
        iconRect.bottom = iconRect.top + iconHeight;
        authorNameRect.left = iconRect.left;
        authorNameRect.right = authorNameRect.left + authorNameWidth;
        // The name sits directly under the icon and the rate directly under the name, and all
        // three share the icon's left edge.
        authorNameRect.top = iconRect.bottom;
        authorNameRect.bottom = authorNameRect.top + authorNameHeight;
        rateRect.left = authorNameRect.left;
        rateRect.right = rateRect.left + rateWidth;
        rateRect.top = authorNameRect.bottom;
        rateRect.bottom = rateRect.top + rateHeight;
        // The right column starts one padding past the icon and lines its top up with the icon's
        // top; the summary then hangs directly below the title.
        titleRect.left = iconRect.right + padding;
        titleRect.right = titleRect.left + titleWidth;
        titleRect.top = iconRect.top;
        titleRect.bottom = titleRect.top + titleHeight;
        summaryRect.left = titleRect.left;
        summaryRect.right = summaryRect.left + summaryWidth;
        summaryRect.top = titleRect.bottom;
        summaryRect.bottom = summaryRect.top + summaryHeight;
    }

    @Override
    public void createRects() {
        iconRect = new Rect();
        authorNameRect = new Rect();
        rateRect = new Rect();
        titleRect = new Rect();
        summaryRect = new Rect();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rect coordinates are relative to this view, so the rects must already hold the values
        // from layoutChildren when this runs.
        super.onLayout(changed, l, t, r, b);
        authorIcon.layout(iconRect.left, iconRect.top, iconRect.right, iconRect.bottom);
        authorName.layout(authorNameRect.left, authorNameRect.top, authorNameRect.right, authorNameRect.bottom);
        rate.layout(rateRect.left, rateRect.top, rateRect.right, rateRect.bottom);
        title.layout(titleRect.left, titleRect.top, titleRect.right, titleRect.bottom);
        summary.layout(summaryRect.left, summaryRect.top, summaryRect.right, summaryRect.bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // After the superclass pass, each child is measured again with EXACTLY specs from the
        // stored sizes, so its measured size matches the rect it will be laid out in; the icon is
        // measured only here. The row reports viewWidth by totalHeight whatever height the
        // incoming spec asked for.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        authorIcon.measure(
            MeasureSpec.makeMeasureSpec(iconWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(iconHeight, MeasureSpec.EXACTLY));
        authorName.measure(
            MeasureSpec.makeMeasureSpec(authorNameWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(authorNameHeight, MeasureSpec.EXACTLY));
        rate.measure(
            MeasureSpec.makeMeasureSpec(rateWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(rateHeight, MeasureSpec.EXACTLY));
        title.measure(
            MeasureSpec.makeMeasureSpec(titleWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(titleHeight, MeasureSpec.EXACTLY));
        summary.measure(
            MeasureSpec.makeMeasureSpec(summaryWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(summaryHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(viewWidth, totalHeight);
    }

    /**
     * These are public, so code outside the class can fill the children it found in the inflated
     * layout.
     */
    public ImageView authorIcon;
    public TextView authorName, title, summary, rate;

    private int padding;
    private int iconWidth;
    private int iconHeight;
    private int authorNameWidth;
    private int authorNameHeight;
    private int titleWidth;
    private int titleHeight;
    private int rateWidth;
    private int rateHeight;
    private Rect iconRect;
    private Rect authorNameRect;
    private Rect titleRect;
    private Rect rateRect;
    private Rect summaryRect;
    private int summaryWidth;
    private int summaryHeight;
    private int totalHeight;
}
