/*
 * Lays out a video grid cell: a poster image box at a 5:6 ratio, a square play button in its
 * lower-right corner, a rate line along its bottom edge and a title beneath it. measureChildren
 * reads the poster background's padding and derives every size from the view width. layoutChildren
 * turns those sizes into rects, insetting the play button and rate by that padding so they sit
 * inside the background's content area. onMeasure and onLayout then apply the sizes and rects to
 * the children, and createRects must run before layoutChildren.
 */
package com.mirazo.tvremotecontrol.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.tvremotecontrol.views.ArrowBaseView;

public class VideoGridItemView extends ArrowBaseView {

    public VideoGridItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.video_grid_item, this);
        videoImage = (ImageView) findViewById(R.id.video_img);
        playButton = (ImageView) findViewById(R.id.play_btn);
        title = (TextView) findViewById(R.id.title);
        rate = (TextView) findViewById(R.id.rate);
        // This rect is reused on every pass and stays at zero until a background supplies padding.
        backgroundPadding = new Rect();
    }

    @Override
    public void measureChildren() {
        Drawable drawable = videoImage.getBackground();
        // Without a background, the padding from the previous pass (zero at first) is kept.
        if (drawable != null)
            drawable.getPadding(backgroundPadding);
        padding = horizontalPadding;
        contentWidth = viewWidth - padding * 2;
        // viewWidth 250 and padding 10 give contentWidth 230, imageHeight 276 and a 76 px play
        // button (230 / 3 truncated).
        imageHeight = contentWidth * 6 / 5;
        playButtonSize = contentWidth / 3;
        titleWidth = contentWidth;
        title.measure(
            MeasureSpec.makeMeasureSpec(titleWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(imageHeight, MeasureSpec.AT_MOST));
        titleHeight = title.getMeasuredHeight();
        // The rate is narrowed by the background's left and right padding, so it spans only the
        // poster's inner area.
        rateWidth = contentWidth - backgroundPadding.left - backgroundPadding.right;
        rate.measure(
            MeasureSpec.makeMeasureSpec(rateWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(imageHeight, MeasureSpec.AT_MOST));
        rateHeight = rate.getMeasuredHeight();
        // The rate overlaps the poster, so only the image, the title and bottomSpacing add to the
        // height.
        totalHeight = imageHeight + titleHeight + bottomSpacing;
    }

    @Override
    public void layoutChildren(boolean changed, int l, int t, int r, int b){
        imageRect.left = padding;
        imageRect.right = imageRect.left + contentWidth;
        imageRect.top = 0;
        imageRect.bottom = imageRect.top + imageHeight;
        // The play button is anchored to the image's bottom-right corner, inset by the background
        // padding plus one padding; with zero background padding and the example sizes, its right
        // edge is 240 - 10 = 230 and its top is 276 - 10 - 76 = 190.
        playButtonRect.right = imageRect.right - backgroundPadding.right - padding;
        playButtonRect.left = playButtonRect.right - playButtonSize;
        playButtonRect.bottom = imageRect.bottom - backgroundPadding.bottom - padding;
        playButtonRect.top = playButtonRect.bottom - playButtonSize;
        titleRect.left = imageRect.left;
        titleRect.right = titleRect.left + titleWidth;
        titleRect.top = imageRect.bottom;
        titleRect.bottom = titleRect.top + titleHeight;
        // The rate is pinned to the bottom inside the background padding, so it overlays the lower
        // strip of the poster instead of taking space below it.
        rateRect.left = imageRect.left + backgroundPadding.left;
        rateRect.right = rateRect.left + rateWidth;
        rateRect.bottom = imageRect.bottom - backgroundPadding.bottom;
        rateRect.top = rateRect.bottom - rateHeight;
    }

    @Override
    public void createRects() {
        imageRect = new Rect();
        playButtonRect = new Rect();
        titleRect = new Rect();
        rateRect = new Rect();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        videoImage.layout(imageRect.left, imageRect.top, imageRect.right, imageRect.bottom);
        playButton.layout(playButtonRect.left, playButtonRect.top, playButtonRect.right, playButtonRect.bottom);
        title.layout(titleRect.left, titleRect.top, titleRect.right, titleRect.bottom);
        rate.layout(rateRect.left, rateRect.top, rateRect.right, rateRect.bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every child is measured again with EXACTLY specs from the stored sizes so it matches its
        // rect, and the cell reports viewWidth by totalHeight whatever height was asked.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        videoImage.measure(
            MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(imageHeight, MeasureSpec.EXACTLY));
        playButton.measure(
            MeasureSpec.makeMeasureSpec(playButtonSize, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(playButtonSize, MeasureSpec.EXACTLY));
        title.measure(
            MeasureSpec.makeMeasureSpec(titleWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(titleHeight, MeasureSpec.EXACTLY));
        rate.measure(
            MeasureSpec.makeMeasureSpec(rateWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(rateHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(viewWidth, totalHeight);
    }

    public ImageView videoImage, playButton;
    public TextView title, rate;

    private Rect backgroundPadding;
    private int padding;
    private int playButtonSize;
    private int contentWidth;
    private int imageHeight;
    private int titleWidth;
    private int titleHeight;
    private int rateWidth;
    private int rateHeight;
    private Rect imageRect;
    private Rect playButtonRect;
    private Rect titleRect;
    private Rect rateRect;
    private int totalHeight;
}
