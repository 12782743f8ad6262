/*
 * Result callback that hands a notice URL string to the main activity when one arrives.
 */
package com.mirazo.tvremotecontrol;

import com.mirazo.tv.ResultCallback;

class NoticeUrlListener implements ResultCallback {
    final MainActivity activity;

    NoticeUrlListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        // Null results are dropped, so activity.openNoticeUrl only ever sees non-null text.
        if (result != null) {
            // An empty string is not filtered out and still reaches openNoticeUrl.
            activity.openNoticeUrl(result);
        }
    }
}
