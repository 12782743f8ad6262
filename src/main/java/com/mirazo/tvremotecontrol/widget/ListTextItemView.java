/*
 * A list row holding one text view, whose height is fixed from resource dimensions.
 */
package com.mirazo.tvremotecontrol.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qianxun.tvremotecontrol.R;

public class ListTextItemView extends LinearLayout {

    public ListTextItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.list_text_item, this);
        itemText = (TextView) findViewById(R.id.item_text);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // The parent's height spec is ignored in favour of EXACTLY twice padding_middle plus
        // video_post_height, while the width spec is kept.
        super.onMeasure(widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelSize(R.dimen.padding_middle) * 2 + getResources().getDimensionPixelSize(R.dimen.video_post_height), MeasureSpec.EXACTLY));
    }

    public TextView itemText;
}
