/*
 * A list row around a single text view whose height is forced to a fixed value from resources,
 * with a helper that swaps the text's left drawable.
 */
package com.mirazo.tvremotecontrol.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qianxun.tvremotecontrol.R;

public class ListErrorItemView extends LinearLayout {

    public ListErrorItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.list_error_item, this);
        itemText = (TextView) findViewById(R.id.item_text);
    }

    @SuppressWarnings("deprecation")
    private void setDrawableLeft(int id) {
        Drawable oldDrawable = itemText.getCompoundDrawables()[0];
        if (oldDrawable != null) {
            Drawable newDrawable = getResources().getDrawable(id);
            newDrawable.setBounds(oldDrawable.getBounds());
            itemText.setCompoundDrawables(newDrawable, null, null, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // The height is forced EXACTLY to twice list_item_padding plus video_post_height, and the
        // width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelSize(R.dimen.list_item_padding) * 2 + getResources().getDimensionPixelSize(R.dimen.video_post_height), MeasureSpec.EXACTLY));
    }

    public TextView itemText;
}
