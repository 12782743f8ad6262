/*
 * Shows a short scan_open_wifi toast; UdpScanner posts it on the main looper when it finds no
 * local IP.
 */
package com.mirazo.tv;

import android.widget.Toast;

import com.qianxun.tvremotecontrol.R;

class UdpScanToast implements Runnable {
    final UdpScanner udpScanner;

    UdpScanToast(UdpScanner udpScanner) {
        this.udpScanner = udpScanner;
    }

    @Override
    public void run() {
        Toast.makeText(udpScanner.context, R.string.scan_open_wifi, Toast.LENGTH_SHORT).show();
    }
}
