/*
 * Callbacks a DeviceScanner delivers through its handler; none arrive once stop() clears the
 * listener.
 */
package com.mirazo.tv;

public interface ScannerListener {
    void onTimeout(DeviceScanner scanner);
    void onDeviceFound(DeviceScanner scanner, TvDevice device);
}
