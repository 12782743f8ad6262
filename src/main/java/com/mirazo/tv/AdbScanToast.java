/*
 * Shows a short scan_open_wifi toast; AdbScanner posts it on the main looper when there is no
 * local IP.
 */
package com.mirazo.tv;

import android.widget.Toast;

import com.qianxun.tvremotecontrol.R;

class AdbScanToast implements Runnable {
    final AdbScanner scanner;

    AdbScanToast(AdbScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void run() {
        Toast.makeText(scanner.context, R.string.scan_open_wifi, Toast.LENGTH_SHORT).show();
    }
}
