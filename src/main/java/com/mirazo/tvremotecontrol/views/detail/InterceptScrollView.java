/*
 * A ScrollView that lets touches over chosen child views reach those children instead of starting
 * a scroll. onInterceptTouchEvent checks each view in touchableViews first and falls back to
 * ScrollView's own interception only when none matches the point. Both touch entry points turn an
 * IllegalArgumentException from the framework into a false return rather than letting it
 * propagate.
 */
package com.mirazo.tvremotecontrol.views.detail;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class InterceptScrollView extends ScrollView {
	
    private final Rect touchRect = new Rect();
    public static boolean enabled = false;
    private List<View> touchableViews;
    public static final String TAG = InterceptScrollView.class.getCanonicalName();
    public InterceptScrollView(Context context) {
        this(context, null);
    }

    public InterceptScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts empty with room for four views; while it is empty, interception behaves exactly
        // like a plain ScrollView.
        touchableViews = new ArrayList<View>(4);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try{
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Let visible touchable child views handle touches inside their bounds.
            for (View view : touchableViews) {
                view.getGlobalVisibleRect(touchRect);
                // Returning false leaves the gesture with the child; isShown requires the view and
                // all its ancestors to be visible, so a hidden view never blocks scrolling.
                if (touchRect.contains(x, y) && view.isShown()) {
                    return false;
                }
            }
            return super.onInterceptTouchEvent(event);
        }catch(IllegalArgumentException e){
            return false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try{
            return super.onTouchEvent(event);
        }catch(IllegalArgumentException e){
            return false;
        }
    }
}
