/*
 * Lays out numStars stars in a row, sized from the measure specs while keeping the empty bitmap's
 * aspect ratio. onDraw paints stars below the rating with the filled bitmap and stars above it
 * with the empty one, and splits the star that holds the fraction between both. Images come from
 * the style or from defaults, and setImages swaps them.
 */
package com.mirazo.tvremotecontrol.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.qianxun.tvremotecontrol.R;

/**
 * Draws numStars stars filled in proportion to rating/max. Style attribute empty_image gives the
 * empty image and full_image the filled one.
 */
public class QxRatingBar extends View {
    private Rect destRect;
    private Bitmap emptyBitmap;
    private int emptyResId;
    private Bitmap filledBitmap;
    private int filledResId;
    private int max;
    private int measuredHeight;
    private int numStars;
    private Paint paint;
    private float rating;
    private Rect srcRect;
    private int starHeight;
    private int starWidth;

    public QxRatingBar(Context context) {
        this(context, null, 0);
    }

    public QxRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QxRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Flag 6 combines Paint.FILTER_BITMAP_FLAG and Paint.DITHER_FLAG, for smooth scaling of
        // bitmaps.
        this.paint = new Paint(6);
        this.destRect = new Rect();
        this.srcRect = new Rect();
        this.max = 5;
        this.numStars = 5;
        this.rating = 0.0f;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.QxRatingBar, defStyle, 0);
        this.emptyResId = array.getResourceId(R.styleable.QxRatingBar_empty_image, R.drawable.rate_bar_bg_dark);
        this.filledResId = array.getResourceId(R.styleable.QxRatingBar_full_image, R.drawable.rate_bar_progress_dark);
        array.recycle();
        this.emptyBitmap = BitmapFactory.decodeResource(getResources(), this.emptyResId);
        this.filledBitmap = BitmapFactory.decodeResource(getResources(), this.filledResId);
    }

    public void setImages(int filledId, int emptyId) {
        // Only a changed id is decoded again, and the old bitmap is recycled first. Only a redraw
        // is requested, so the star size from onMeasure stays until the next measure.
        if (emptyId != this.emptyResId || filledId != this.filledResId) {
            if (emptyId != this.emptyResId) {
                this.emptyResId = emptyId;
                this.emptyBitmap.recycle();
                this.emptyBitmap = BitmapFactory.decodeResource(getResources(), this.emptyResId);
            }
            if (filledId != this.filledResId) {
                this.filledResId = filledId;
                this.filledBitmap.recycle();
                this.filledBitmap = BitmapFactory.decodeResource(getResources(), this.filledResId);
            }
            invalidate();
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // starWidth stays 0 until onMeasure finds a usable bitmap, so earlier draws fall back to
        // super.
        if (this.emptyBitmap == null || this.starWidth <= 0 || this.starHeight <= 0) {
            super.onDraw(canvas);
        } else {
            int i;
            int width;
            int height;
            int numStars = this.numStars;
            // Example: 5 stars, max 5, rating 3.5 give 3.5. Stars 0 to 2 are below 2.5 and filled,
            // star 3 is split at 0.5, and star 4 (above 3.5) is empty.
            float ratingStars = (numStars * this.rating) / this.max;
            // Stars are centered vertically within the view's height.
            this.destRect.set(0, (getHeight() - this.starHeight) / 2, this.starWidth, ((getHeight() - this.starHeight) / 2) + this.starHeight);
            for (i = 0; i < numStars; i++) {
                if (i < ratingStars - 1.0f) {
                    canvas.drawBitmap(this.filledBitmap, null, this.destRect, this.paint);
                } else if (i > ratingStars) {
                    canvas.drawBitmap(this.emptyBitmap, null, this.destRect, this.paint);
                } else {
                    // Partially filled star: filled part on the left, empty part on the right.
                    int partWidth = (int) (this.starWidth * (ratingStars - i));
                    width = this.emptyBitmap.getWidth();
                    height = this.emptyBitmap.getHeight();
                    int splitX = (int) (width * (ratingStars - i));
                    int starLeft = this.destRect.left;
                    this.destRect.right = starLeft + partWidth;
                    this.srcRect.set(0, 0, splitX, height);
                    canvas.drawBitmap(this.filledBitmap, this.srcRect, this.destRect, this.paint);
                    this.destRect.left = starLeft + partWidth;
                    this.destRect.right = starLeft + this.starWidth;
                    this.srcRect.set(splitX, 0, width, height);
                    canvas.drawBitmap(this.emptyBitmap, this.srcRect, this.destRect, this.paint);
                    // Restores the left edge so the shared advance below moves to the next slot.
                    this.destRect.left = starLeft;
                }
                // destRect.right is the current star's right edge in every branch, so this steps
                // one starWidth along.
                this.destRect.left = this.destRect.right;
                this.destRect.right += this.starWidth;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        this.measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (this.emptyBitmap != null) {
            int desiredWidth = this.emptyBitmap.getWidth();
            int desiredHeight = this.emptyBitmap.getHeight();
            if (desiredWidth > 0 && desiredHeight > 0) {
                int numStars = this.numStars;
                // Example: exact width 500, 5 stars and a 40x30 bitmap with open height give
                // 100x30 at first. The ratio check then cuts the width to 30*40/30 = 40, so the
                // view is measured 200x30.
                if (specModeWidth == MeasureSpec.EXACTLY) {
                    this.starWidth = width / numStars;
                } else {
                    this.starWidth = desiredWidth;
                }
                if (specModeHeight == MeasureSpec.EXACTLY) {
                    this.starHeight = this.measuredHeight;
                } else {
                    this.starHeight = desiredHeight;
                }
                // Keep the bitmap's aspect ratio.
                if (this.starHeight * desiredWidth > this.starWidth * desiredHeight) {
                    this.starHeight = (this.starWidth * desiredHeight) / desiredWidth;
                } else if (this.starHeight * desiredWidth < this.starWidth * desiredHeight) {
                    this.starWidth = (this.starHeight * desiredWidth) / desiredHeight;
                }
                setMeasuredDimension(this.starWidth * numStars, this.starHeight);
                return;
            }
        }
        // Used when the bitmap failed to load or has no size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMax(int max) {
        // Neither setter asks for a redraw or a new layout.
        if (max < 0) {
            max = 0;
        }
        this.max = max;
    }

    public void setNumStars(int numStars) {
        if (numStars < 0) {
            numStars = 0;
        }
        this.numStars = numStars;
    }

    public void setRating(float rating) {
        // The rating is not clamped. Values above max fill every star, and negative values leave
        // all stars empty.
        this.rating = rating;
        invalidate();
    }
}
