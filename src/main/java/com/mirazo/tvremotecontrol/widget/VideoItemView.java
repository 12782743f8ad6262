/*
 * Re-exposes the parent row's child views under the field names the channel adapter reads, and
 * adds no layout of its own.
 */
package com.mirazo.tvremotecontrol.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirazo.tvremotecontrol.views.QxRatingBar;
import com.mirazo.tvremotecontrol.views.VideoListItemView;

/**
 * Channel list row: the hand-laid-out VideoListItemView under the names the channel adapter uses.
 * infoText is the duration line and playCountText the play-time line.
 */
public class VideoItemView extends VideoListItemView {
    public ImageView videoImage;
    public TextView title;
    public TextView infoText;
    public ImageView playButton;
    public TextView ratingText;
    public TextView playCountText;

    public VideoItemView(Context context) {
        super(context);
        // The aliases copy references once, so they must be assigned after super has built the
        // views; a child replaced later in the parent would not be seen through them.
        videoImage = posterView;
        title = titleView;
        infoText = durationView;
        playButton = playBtnView;
        ratingText = rateView;
        playCountText = playTimeView;
        // ratingBar is the inherited field.
    }
}
