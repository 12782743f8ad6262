/*
 * Passes an app launch request unchanged to the activity's startPayment with all five arguments,
 * then writes an error-level log line naming the callback.
 */
package com.mirazo.tvremotecontrol;

import android.util.Log;

import com.mirazo.model.AddressHolder;
import com.mirazo.tv.AppLaunchCallback;

class PayClickListener implements AppLaunchCallback {
    final MainActivity activity;

    PayClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLaunch(String tag, AddressHolder model, String key, String param1, String param2) {
        activity.startPayment(tag, model, key, param1, param2);
        Log.e("tag_jdoe", "TvQXConnection.setOnPayClick");
    }

}
