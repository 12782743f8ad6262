package com.mirazo.tvremotecontrol;

import com.mirazo.tv.ResultCallback;

class MessageListener implements ResultCallback {
    final MainActivity activity;

    MessageListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        // Null results are dropped, so activity.onResult only ever sees non-null text.
        if (result != null) {
            activity.onResult(result);
        }
    }
}
