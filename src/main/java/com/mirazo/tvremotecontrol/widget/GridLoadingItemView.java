/*
 * Builds a grid cell that shows a loading spinner centred over an image box, with a title beneath.
 * measureChildren derives a 5:6 image box from the view width, lets the spinner and title wrap
 * their content within that box and records the total height. layoutChildren converts those sizes
 * to rects, and onMeasure and onLayout hand the sizes and rects to the children. The rects come
 * from createRects and must exist before layoutChildren fills them, and onMeasure reads sizes that
 * stay zero until measureChildren has stored them.
 */
package com.mirazo.tvremotecontrol.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.tvremotecontrol.views.LoadingCircleView;
import com.mirazo.tvremotecontrol.views.ArrowBaseView;

public class GridLoadingItemView extends ArrowBaseView {

    public GridLoadingItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.grid_loading_item, this);
        image = (ImageView) findViewById(R.id.img);
        loadingView = (LoadingCircleView) findViewById(R.id.loading);
        title = (TextView) findViewById(R.id.title);
    }

    @Override
    public void measureChildren() {
        padding = horizontalPadding;
        // Width and height follow the same 5:6 rule as the other grid cells: viewWidth 200 and
        // padding 8 give an image box of 184 by 220 (1104 / 5 = 220.8 truncated).
        itemWidth = viewWidth - padding * 2;
        itemHeight = itemWidth * 6 / 5;
        // Measured AT_MOST, the spinner keeps its own size but can never exceed the image box it
        // is centred in.
        loadingView.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.AT_MOST));
        loadingWidth = loadingView.getMeasuredWidth();
        loadingHeight = loadingView.getMeasuredHeight();
        titleWidth = itemWidth;
        // Exact width keeps the title aligned with the image, and AT_MOST lets it wrap onto more
        // lines up to one image height.
        title.measure(
            MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.AT_MOST));
        titleHeight = title.getMeasuredHeight();
        // The spinner is drawn over the image, so it adds nothing to the height.
        viewHeight = itemHeight + titleHeight + bottomSpacing;
    }

    @Override
    public void layoutChildren(boolean changed, int l, int t, int r, int b) {
        itemRect.left = padding;
        itemRect.right = itemRect.left + itemWidth;
        itemRect.top = 0;
        itemRect.bottom = itemRect.top + itemHeight;
        // Spinner is centered horizontally in the whole view and vertically over the image
        loadingRect.left = (viewWidth - loadingWidth) / 2;
        loadingRect.right = loadingRect.left + loadingWidth;
        // With an image height of 220 and a 48 px spinner the top is (220 - 48) / 2 = 86, and
        // integer division drops any half pixel.
        loadingRect.top = itemRect.top + (itemHeight - loadingHeight) / 2;
        loadingRect.bottom = loadingRect.top + loadingHeight;
        titleRect.left = itemRect.left;
        titleRect.right = titleRect.left + titleWidth;
        titleRect.top = itemRect.bottom;
        titleRect.bottom = titleRect.top + titleHeight;
    }

    @Override
    public void createRects() {
        itemRect = new Rect();
        loadingRect = new Rect();
        titleRect = new Rect();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        image.layout(itemRect.left, itemRect.top, itemRect.right, itemRect.bottom);
        // The spinner's rect is in this cell's coordinates and may start left of the image box,
        // since it is centred on the whole view width.
        loadingView.layout(loadingRect.left, loadingRect.top, loadingRect.right, loadingRect.bottom);
        title.layout(titleRect.left, titleRect.top, titleRect.right, titleRect.bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A second measure with EXACTLY specs fixes every child to its stored size so layout and
        // measurement agree, and the cell's own size is viewWidth by viewHeight regardless of the
        // incoming height spec.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        image.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
        loadingView.measure(MeasureSpec.makeMeasureSpec(loadingWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(loadingHeight, MeasureSpec.EXACTLY));
        title.measure(MeasureSpec.makeMeasureSpec(titleWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(titleHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(viewWidth, viewHeight);
    }

    public ImageView image;
    public TextView title;
    public LoadingCircleView loadingView;

    private int padding;
    private int itemWidth;
    private int itemHeight;
    private int loadingWidth;
    private int loadingHeight;
    private int titleWidth;
    private int titleHeight;
    private Rect itemRect;
    private Rect loadingRect;
    private Rect titleRect;
}
