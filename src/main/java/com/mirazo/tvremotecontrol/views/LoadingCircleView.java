/*
 * Draws a spinner bitmap rotated by angle degrees about its center, in a square as wide as the
 * bitmap. LoadingCircleTask is posted 30 ms after the view is attached and removed on detach;
 * onDraw reads angle on every draw.
 */
package com.mirazo.tvremotecontrol.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.qianxun.tvremotecontrol.R;

public class LoadingCircleView extends View {
    int angle;
    private Rect bounds;
    Runnable rotateTask;
    private Bitmap spinnerBitmap;
    private int size;

    public LoadingCircleView(Context context) {
        this(context, null);
    }

    public LoadingCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.rotateTask = new LoadingCircleTask(this);
        this.angle = 0;
        this.spinnerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loading_dark);
        // The bitmap's width sets both sides, and the bitmap is scaled into that square.
        this.size = this.spinnerBitmap.getWidth();
        this.bounds = new Rect(0, 0, this.size, this.size);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Parent measure specs are ignored.
        setMeasuredDimension(this.size, this.size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.rotate(this.angle, this.size / 2, this.size / 2);
        canvas.drawBitmap(this.spinnerBitmap, null, this.bounds, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps a second attach from queuing a duplicate task.
        removeCallbacks(this.rotateTask);
        postDelayed(this.rotateTask, 30);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(this.rotateTask);
    }
}
