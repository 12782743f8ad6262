/*
 * Object handed to page scripts; it only keeps the pay task and activity.
 */
package com.evdetix;

import android.app.Activity;

class JsBridge {
    final WebPayTask owner;
    Activity activity;

    public JsBridge(WebPayTask payTask, Activity activity) {
        this.owner = payTask;
        this.activity = activity;
    }
}
