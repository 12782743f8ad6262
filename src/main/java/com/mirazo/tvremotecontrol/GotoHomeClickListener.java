/*
 * Returns to MainActivity from any title-bar screen by reusing the existing instance rather than
 * starting a new copy on top.
 */
package com.mirazo.tvremotecontrol;

import android.content.Intent;
import android.view.View;

class GotoHomeClickListener implements View.OnClickListener {

    final TitleBarActivity activity;

    GotoHomeClickListener(TitleBarActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity, MainActivity.class);
        // CLEAR_TOP together with SINGLE_TOP finishes every activity above a running MainActivity
        // and hands the intent to that instance instead of recreating it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

}
