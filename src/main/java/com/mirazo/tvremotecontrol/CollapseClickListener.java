/*
 * Folds the video description back to three lines and points the expand button at its expand
 * listener again, so the next click expands the text.
 */
package com.mirazo.tvremotecontrol;

import android.view.View;

class CollapseClickListener implements View.OnClickListener {

    final VideoDetailActivity activity;

    CollapseClickListener(VideoDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.expandButton.setSelected(false);
        activity.descriptionText.setMaxLines(3);
        // Swapping listeners is what toggles the button; the expand and collapse listeners hand it
        // back and forth on every click.
        activity.expandButton.setOnClickListener(activity.expandClickListener);
    }

}
