/*
 * Lays out a popup whose background is three images side by side, with a list container laid over
 * them. The middle image is placed around arrowPosX. calculateSizes derives every size from the
 * base class's width and padding, and from the list's natural height. initRects creates the
 * rectangles and layoutRects fills them, so initRects must run first. onMeasure and onLayout then
 * apply those sizes and rectangles to the children, and setArrowPosX moves the middle piece.
 */
package com.mirazo.tvremotecontrol.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.qianxun.tvremotecontrol.R;

public class FilterWindowView extends ArrowBaseView {
    /**
     * -1 means unset; calculateSizes then centres it at half the width and keeps that value on
     * later calls.
     */
    private int arrowPosX = -1;
    private int basePadding;
    private int totalHeight;
    private int leftWidth;
    private int leftHeight;
    private int midWidth;
    private int midHeight;
    /**
     * Padding of the middle drawable, of which only the top is used: it pushes the list down and
     * adds to the images' height. It stays all zero while the middle image has no drawable.
     */
    private Rect padRect;
    private Rect leftRect;
    private Rect midRect;
    private Rect rightRect;
    private int rightWidth;
    private int rightHeight;
    public ImageView leftImage;
    public ImageView midImage;
    public ImageView rightImage;
    private int listWidth;
    private int listHeight;
    private Rect listRect;
    public FilterListContainer listContainer;

    public FilterWindowView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.filter_window_layout, this);

        this.leftImage = ((ImageView) findViewById(R.id.filter_left));
        this.midImage = ((ImageView) findViewById(R.id.filter_mid));
        this.rightImage = ((ImageView) findViewById(R.id.filter_right));
        this.listContainer = ((FilterListContainer) findViewById(R.id.filter_list));

        this.padRect = new Rect();
    }

    @Override
    public void calculateSizes() {
        this.basePadding = this.padding;
        if (this.arrowPosX < 0) {
            this.arrowPosX = (this.width / 2);
        }
        Drawable midDrawable = this.midImage.getDrawable();
        if (midDrawable != null)
            midDrawable.getPadding(this.padRect);
        // The list gets the full width and its natural height.
        this.listContainer.measure(
                View.MeasureSpec.makeMeasureSpec(this.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        this.listWidth = this.width;
        this.listHeight = this.listContainer.getMeasuredHeight();
        // Example: padding 10, list height 300 and top padding 8 give midHeight 10 * 2 + 300 + 8 =
        // 328, and totalHeight below adds the padding twice more, giving 348.
        this.midHeight = (this.basePadding * 2 + this.listHeight
                + this.padRect.top);
        // The middle image takes its own width, capped at the view width.
        this.midImage.measure(View.MeasureSpec
                .makeMeasureSpec(this.width, View.MeasureSpec.AT_MOST), View.MeasureSpec
                .makeMeasureSpec(this.midHeight, View.MeasureSpec.EXACTLY));
        this.midWidth = this.midImage.getMeasuredWidth();

        this.leftHeight = this.midHeight;
        this.rightHeight = this.midHeight;
        // The side images fill what the middle one leaves on each side. Example: width 480,
        // arrowPosX 240 and midWidth 40 give leftWidth 220 and rightWidth 220; arrowPosX 100 gives
        // 80 and 360.
        this.leftWidth = (this.arrowPosX - this.midWidth / 2);
        this.rightWidth = (this.width - this.arrowPosX - this.midWidth / 2);
        this.totalHeight = (this.midHeight + this.basePadding * 2);
    }

    @Override
    public void layoutRects(boolean changed, int l, int t, int r, int b) {
        // The three images sit in one row from x 0, each starting where the previous one ends, all
        // midHeight tall; with the centred example they span 0 to 220, 220 to 260 and 260 to 480.
        this.leftRect.left = 0;
        this.leftRect.right = (this.leftRect.left + this.leftWidth);
        this.leftRect.top = 0;
        this.leftRect.bottom = (this.leftRect.top + this.leftHeight);
        this.midRect.left = this.leftRect.right;
        this.midRect.right = (this.midRect.left + this.midWidth);
        this.midRect.top = 0;
        this.midRect.bottom = (this.midRect.top + this.midHeight);
        this.rightRect.left = this.midRect.right;
        this.rightRect.right = (this.rightRect.left + this.rightWidth);
        this.rightRect.top = 0;
        this.rightRect.bottom = (this.rightRect.top + this.rightHeight);
        // The list spans the full width and starts below the middle drawable's top padding plus
        // the base padding: 8 + 10 = 18, ending at 318 for a list 300 high.
        this.listRect.left = 0;
        this.listRect.right = (this.listRect.left + this.listWidth);
        this.listRect.top = (this.padRect.top + this.basePadding);
        this.listRect.bottom = (this.listRect.top + this.listHeight);
    }

    /**
     * Creates the rectangles that layoutRects writes into; calling layoutRects before this throws
     * NullPointerException.
     */
    @Override
    public void initRects() {
        this.leftRect = new Rect();
        this.midRect = new Rect();
        this.rightRect = new Rect();
        this.listRect = new Rect();
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Children go to the rectangles layoutRects last filled, not to the l, t, r, b arguments.
        this.leftImage.layout(this.leftRect.left, this.leftRect.top,
                this.leftRect.right, this.leftRect.bottom);
        this.midImage.layout(this.midRect.left, this.midRect.top,
                this.midRect.right, this.midRect.bottom);
        this.rightImage.layout(this.rightRect.left, this.rightRect.top,
                this.rightRect.right, this.rightRect.bottom);
        this.listContainer.layout(this.listRect.left, this.listRect.top,
                this.listRect.right, this.listRect.bottom);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children get exact sizes from the fields calculateSizes last stored, and the view
        // reports the base width and totalHeight whatever the specs ask for.
        this.leftImage.measure(
                View.MeasureSpec.makeMeasureSpec(this.leftWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(this.leftHeight, View.MeasureSpec.EXACTLY));
        this.midImage.measure(
                View.MeasureSpec.makeMeasureSpec(this.midWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(this.midHeight, View.MeasureSpec.EXACTLY));
        this.rightImage.measure(
                View.MeasureSpec.makeMeasureSpec(this.rightWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(this.rightHeight, View.MeasureSpec.EXACTLY));
        this.listContainer
                .measure(View.MeasureSpec.makeMeasureSpec(this.listWidth,
                        View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
                        this.listHeight, View.MeasureSpec.EXACTLY));
        setMeasuredDimension(this.width, this.totalHeight);
    }

    /**
     * A value of 0 or more overrides the centred default in calculateSizes; a negative value makes
     * the next calculateSizes centre it again.
     */
    public void setArrowPosX(int arrowPosX) {
        this.arrowPosX = arrowPosX;
        updateArrow();
    }
}
