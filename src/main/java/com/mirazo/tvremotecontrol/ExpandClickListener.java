package com.mirazo.tvremotecontrol;

import android.view.View;

/**
 * Unlimited lines with no ellipsis show the whole description. The button's next click then goes
 * to collapseClickListener.
 */
class ExpandClickListener implements View.OnClickListener {

    final VideoDetailActivity activity;

    ExpandClickListener(VideoDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.expandButton.setSelected(true);
        activity.descriptionText.setMaxLines(Integer.MAX_VALUE);
        activity.descriptionText.setEllipsize(null);
        activity.descriptionText.requestLayout();
        activity.expandButton.setOnClickListener(activity.collapseClickListener);
    }

}
