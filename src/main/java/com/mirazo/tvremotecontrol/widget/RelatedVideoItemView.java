/*
 * Builds a vertical cell in code rather than from a layout: a centre-cropped cover sized from the
 * poster height dimension, with a single-line centred title of the same width below it. Callers
 * bind data and listeners through the public fields.
 */
package com.mirazo.tvremotecontrol.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qianxun.tvremotecontrol.R;

/**
 * One cell of the detail screen's related-videos strip: the cover over its title. The whole cell
 * is the click area.
 */
public class RelatedVideoItemView extends LinearLayout {
    public ImageView cover;
    public TextView titleText;
    public LinearLayout clickArea;

    public RelatedVideoItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // clickArea points at the cell itself, so a listener set on it covers both the cover and
        // the title.
        clickArea = this;
        // The cover has the 5:6 poster ratio of the list rows.
        int coverHeight = getResources().getDimensionPixelSize(R.dimen.video_post_height);
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The width comes from the height by integer math, multiplying before dividing so rounding
        // happens once: a 240 px height gives 240 * 5 / 6 = 200 px.
        addView(cover, new LayoutParams(coverHeight * 5 / 6, coverHeight));
        titleText = new TextView(context);
        titleText.setSingleLine();
        titleText.setTextColor(getResources().getColorStateList(R.color.list_title_text_color_dark));
        titleText.setGravity(android.view.Gravity.CENTER);
        addView(titleText, new LayoutParams(coverHeight * 5 / 6, LayoutParams.WRAP_CONTENT));
    }
}
