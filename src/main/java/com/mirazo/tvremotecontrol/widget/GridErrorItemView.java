/*
 * Builds a grid cell with an image box, an error button centred over it and a title beneath.
 * measureChildren sizes the image box from the view width at a 5:6 width-to-height ratio, lets the
 * button and title wrap their content within that box and adds up the cell height. layoutChildren
 * turns the stored sizes into rects, and onMeasure and onLayout apply them to the children.
 * createRects must run before layoutChildren, which writes into the rects.
 */
package com.mirazo.tvremotecontrol.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.tvremotecontrol.views.ArrowBaseView;

public class GridErrorItemView extends ArrowBaseView {

    public GridErrorItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.grid_error_item, this);
        image = (ImageView) findViewById(R.id.img);
        errorButton = (TextView) findViewById(R.id.error_btn);
        title = (TextView) findViewById(R.id.title);
    }

    @Override
    public void measureChildren() {
        padding = horizontalPadding;
        // The image box fills the width between the two horizontal paddings and is 6/5 as tall as
        // it is wide, with integer division truncating; viewWidth 241 and padding 10 give 221 by
        // 265 (1326 / 5 = 265.2).
        itemWidth = viewWidth - padding * 2;
        itemHeight = itemWidth * 6 / 5;
        // AT_MOST lets the button keep its content size, capped at the image box, so that it fits
        // inside the box and can be centred there.
        errorButton.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.AT_MOST));
        buttonWidth = errorButton.getMeasuredWidth();
        buttonHeight = errorButton.getMeasuredHeight();
        titleWidth = itemWidth;
        // The title is exactly as wide as the image and may be as tall as its text needs, up to
        // one image height.
        title.measure(
            MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.AT_MOST));
        titleHeight = title.getMeasuredHeight();
        // The button overlaps the image, so only the image, the title and the inherited
        // bottomSpacing add to the cell height.
        viewHeight = itemHeight + titleHeight + bottomSpacing;
    }

    @Override
    public void layoutChildren(boolean changed, int l, int t, int r, int b) {
        itemRect.left = padding;
        itemRect.right = itemRect.left + itemWidth;
        itemRect.top = 0;
        itemRect.bottom = itemRect.top + itemHeight;
        // Button is centered horizontally in the whole view and vertically over the image
        buttonRect.left = (viewWidth - buttonWidth) / 2;
        buttonRect.right = buttonRect.left + buttonWidth;
        // Odd remainders round down: an item height of 265 and a 40 px button give a top of 112.
        buttonRect.top = itemRect.top + (itemHeight - buttonHeight) / 2;
        buttonRect.bottom = buttonRect.top + buttonHeight;
        titleRect.left = itemRect.left;
        titleRect.right = titleRect.left + titleWidth;
        titleRect.top = itemRect.bottom;
        titleRect.bottom = titleRect.top + titleHeight;
    }

    @Override
    public void createRects() {
        itemRect = new Rect();
        buttonRect = new Rect();
        titleRect = new Rect();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Each child is placed at its rect from layoutChildren, in coordinates relative to this
        // cell.
        image.layout(itemRect.left, itemRect.top, itemRect.right, itemRect.bottom);
        errorButton.layout(buttonRect.left, buttonRect.top, buttonRect.right, buttonRect.bottom);
        title.layout(titleRect.left, titleRect.top, titleRect.right, titleRect.bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The children are measured again with EXACTLY specs from the stored sizes, so their
        // measured sizes match the rects from layoutChildren; the image is measured only here, and
        // the cell reports viewWidth by viewHeight whatever the height spec was.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        image.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
        errorButton.measure(MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.EXACTLY));
        title.measure(MeasureSpec.makeMeasureSpec(titleWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(titleHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(viewWidth, viewHeight);
    }

    public ImageView image;
    public TextView title, errorButton;

    private int padding;
    private int itemWidth;
    private int itemHeight;
    private int buttonWidth;
    private int buttonHeight;
    private int titleWidth;
    private int titleHeight;
    private Rect itemRect;
    private Rect buttonRect;
    private Rect titleRect;
}
