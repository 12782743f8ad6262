/*
 * A list row that inflates a loading spinner and forces its own height to a fixed value from
 * resources.
 */
package com.mirazo.tvremotecontrol.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.tvremotecontrol.views.LoadingCircleView;

public class ListLoadingItemView extends LinearLayout {

    public ListLoadingItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.list_loading_item, this);
        loadingView = (LoadingCircleView) findViewById(R.id.item_loading);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // The height is EXACTLY twice padding_middle plus video_post_height, whatever the parent
        // asked for; the width spec is passed on untouched.
        super.onMeasure(
            widthMeasureSpec, MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelSize(R.dimen.padding_middle) * 2 + getResources().getDimensionPixelSize(R.dimen.video_post_height), MeasureSpec.EXACTLY));
    }

    public LoadingCircleView loadingView;
}
