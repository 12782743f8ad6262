package com.mirazo.tv;

import android.os.Handler;
import android.os.Message;

/**
 * Built with the creating thread's looper. 101 reports a device, and 100 counts finished scans and
 * notifies the listener from the third onward.
 */
class ScannerHandler extends Handler {

    final DeviceScanner owner;

    ScannerHandler(DeviceScanner owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 101:
            if (owner.listener != null) {
                owner.listener.onDeviceFound(owner, (TvDevice) msg.obj);
            }
            break;

        case 100:
            owner.finishedScans++;
            if (owner.listener != null && owner.finishedScans >= 3) {
                owner.listener.onTimeout(owner);
            }
            break;
        }
    }

}
