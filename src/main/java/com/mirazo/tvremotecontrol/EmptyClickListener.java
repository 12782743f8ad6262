/*
 * A click listener that ignores every click, for a view that should take clicks without any
 * effect.
 */
package com.mirazo.tvremotecontrol;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {

    final VideoDetailActivity activity;

    EmptyClickListener(VideoDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // nothing
    }

}
