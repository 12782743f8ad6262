/*
 * Builds the simplest grid cell: an image box at a 5:6 width-to-height ratio with a title directly
 * beneath it. measureChildren stores the sizes derived from the view width, layoutChildren turns
 * them into rects, and onMeasure and onLayout apply them to the two children. createRects must
 * allocate the rects before layoutChildren writes into them.
 */
package com.mirazo.tvremotecontrol.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.tvremotecontrol.views.ArrowBaseView;

public class GridTextItemView extends ArrowBaseView {

    public GridTextItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.grid_txt_item, this);
        image = (ImageView) findViewById(R.id.img);
        title = (TextView) findViewById(R.id.title);
    }

    @Override
    public void measureChildren() {
        padding = horizontalPadding;
        // viewWidth 180 with padding 10 gives a 160 px wide box that is 192 px tall (160 * 6 / 5).
        itemWidth = viewWidth - padding * 2;
        itemHeight = itemWidth * 6 / 5;
        titleWidth = itemWidth;
        // The title is held to the image's width, and its height is whatever its text needs,
        // capped at one image height.
        title.measure(
            MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.AT_MOST));
        titleHeight = title.getMeasuredHeight();
        // The height is image plus title plus the inherited bottomSpacing; in the example with a
        // 30 px title and 12 px spacing that is 234.
        viewHeight = itemHeight + titleHeight + bottomSpacing;
    }

    @Override
    public void layoutChildren(boolean changed, int l, int t, int r, int b) {
        itemRect.left = padding;
        itemRect.right = itemRect.left + itemWidth;
        itemRect.top = 0;
        itemRect.bottom = itemRect.top + itemHeight;
        titleRect.left = itemRect.left;
        titleRect.right = titleRect.left + titleWidth;
        // The title starts exactly where the image ends, with no gap between them.
        titleRect.top = itemRect.bottom;
        titleRect.bottom = titleRect.top + titleHeight;
    }

    @Override
    public void createRects() {
        itemRect = new Rect();
        titleRect = new Rect();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        image.layout(itemRect.left, itemRect.top, itemRect.right, itemRect.bottom);
        title.layout(titleRect.left, titleRect.top, titleRect.right, titleRect.bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both children are measured again with EXACTLY specs from the stored sizes so they match
        // their rects, and the cell reports viewWidth by viewHeight whatever the height spec was.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        image.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
        title.measure(MeasureSpec.makeMeasureSpec(titleWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(titleHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(viewWidth, viewHeight);
    }

    public ImageView image;
    public TextView title;

    private int padding;
    private int itemWidth;
    private int itemHeight;
    private int titleWidth;
    private int titleHeight;
    private Rect itemRect;
    private Rect titleRect;
}
