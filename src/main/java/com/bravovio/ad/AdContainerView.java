/*
 * Wraps a native ad view built by an AdViewBuilder and draws an ad-type label over its
 * bottom-right corner. The container sizes itself to the ad view, which is measured no wider than
 * the space offered and at any height. The label is measured unconstrained and then placed inside
 * that area.
 */
package com.bravovio.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qianxun.tvremotecontrol.R;

@SuppressLint("ViewConstructor")
public class AdContainerView extends ViewGroup
{
    private int padding;
    private int contentWidth, contentHeight;

    private TextView adTypeLabel;
    private int badgeWidth, badgeHeight;

    View adView;

    public AdContainerView (Context context, View view, ColorStateList textColors)
    {
        super (context);

        LayoutInflater.from (context).inflate (R.layout.layout_native_ad, this);

        Resources res = context.getResources ();
        padding = res.getDimensionPixelSize (R.dimen.padding_middle);

        // Index 0 puts the ad view first in draw order, so the inflated label is drawn over it.
        addView (view, 0);

        view.setClickable (true);
        // The ad view takes its drawable state from this container, so pressed and focused states
        // show on it.
        view.setDuplicateParentStateEnabled (true);

        adView = view;

        adTypeLabel = (TextView) findViewById (R.id.ad_type_desc);

        if (textColors != null)
            adTypeLabel.setTextColor (textColors);
    }

    @Override
    protected void onLayout (boolean changed, int left, int top, int right, int bottom)
    {
        adView.layout (0, 0, contentWidth, contentHeight);

        right = contentWidth - padding;
        bottom = contentHeight - padding;

        // The label sits padding pixels in from the bottom-right corner. With a 300x200 ad,
        // padding 8 and a 40x20 label, it spans 252,172 to 292,192.
        adTypeLabel.layout (right - badgeWidth, bottom - badgeHeight, right, bottom);
    }

    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = MeasureSpec.getSize (widthMeasureSpec);

        adView.measure (
                MeasureSpec.makeMeasureSpec (width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec (0, MeasureSpec.UNSPECIFIED));

        contentWidth = adView.getMeasuredWidth ();
        contentHeight = adView.getMeasuredHeight ();

        adTypeLabel.measure (
                MeasureSpec.makeMeasureSpec (0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec (0, MeasureSpec.UNSPECIFIED));

        badgeWidth = adTypeLabel.getMeasuredWidth ();
        badgeHeight = adTypeLabel.getMeasuredHeight ();

        setMeasuredDimension (contentWidth, contentHeight);
    }
}
