/*
 * Shows a short scan_open_wifi toast in the scanner's context; XiaomiScanner posts it on the main
 * looper when it has no local IP.
 */
package com.mirazo.tv;

import android.widget.Toast;

import com.qianxun.tvremotecontrol.R;

class XiaomiScanToast implements Runnable {
    final XiaomiScanner xiaomiScanner;

    XiaomiScanToast(XiaomiScanner xiaomiScanner) {
        this.xiaomiScanner = xiaomiScanner;
    }

    @Override
    public void run() {
        Toast.makeText(xiaomiScanner.context, R.string.scan_open_wifi, Toast.LENGTH_SHORT).show();
    }
}
