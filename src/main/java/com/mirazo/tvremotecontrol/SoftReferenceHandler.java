/*
 * Handles messages on the main thread and passes them to a BaseVideoActivity that it holds only
 * through a soft reference.
 */
package com.mirazo.tvremotecontrol;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.SoftReference;

/**
 * 安全的使用Activity引用的Handler
 */
public class SoftReferenceHandler extends Handler {

    private SoftReference<BaseVideoActivity> activityRef;

    public SoftReferenceHandler(BaseVideoActivity activity) {
        super(Looper.getMainLooper());
        activityRef = new SoftReference<>(activity);

    }

    @Override
    public void handleMessage(Message msg) {
        //处理消息......
        //使用时，需要先判断null值。
        BaseVideoActivity activity = activityRef.get();

        // Once the reference has been cleared, messages are dropped and the activity is not kept
        // reachable.
        if (activity != null) {
            activity.handleMessage(msg);
        }
    }
}
