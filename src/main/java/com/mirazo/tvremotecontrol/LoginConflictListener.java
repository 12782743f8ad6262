/*
 * Adapts the refresh callback to the main activity. It keeps no state between events and runs no
 * checks before calling showLoginConflict.
 */
package com.mirazo.tvremotecontrol;

import com.mirazo.tv.RefreshListener;

class LoginConflictListener implements RefreshListener {
    final MainActivity activity;

    LoginConflictListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Every refresh event is shown to the user as a login conflict.
     */
    @Override
    public void onRefresh() {
        activity.showLoginConflict();
    }
}
