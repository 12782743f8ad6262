package com.mirazo.tvremotecontrol;

import com.mirazo.tv.RefreshListener;

class ConnectionStateListener implements RefreshListener {
    final MainActivity activity;

    ConnectionStateListener(MainActivity activity) {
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
