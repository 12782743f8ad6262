/*
 * Closes the title-bar activity it was built with whenever the attached view is clicked, so it
 * acts as a plain back button.
 */
package com.mirazo.tvremotecontrol;

import android.view.View;

class BackButtonClickListener implements View.OnClickListener {

    final TitleBarActivity activity;

    BackButtonClickListener(TitleBarActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
