/*
 * Carries the parts of a built ad row: AdListAdapter wraps view, scales imageView and copies
 * adLabelView's text colors.
 */
package com.bravovio.ad;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 广告view对象
 */
public class AdViewHolder
{
    // Ad view
    public View view;
    
    // 广告的图片
    public ImageView imageView;
    
    public TextView textView;
    
    // Native ListView广告的Ad标识
    public TextView adLabelView;
}
