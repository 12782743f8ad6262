/*
 * Finds TV devices on the local network by running three scanner runnables on separate threads,
 * which report into one shared device list through addOrUpdateDevice. Entries are merged by
 * address, and each report goes to a ScannerHandler as message 101, so the listener hears on that
 * handler's looper. The list is guarded by this object's lock, and getDevices hands out a snapshot
 * copy.
 */
package com.mirazo.tv;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import java.util.ArrayList;

public class DeviceScanner {

    Context context;
    int port = 5555;
    ScannerListener listener;
    ArrayList<TvDevice> devices = new ArrayList<TvDevice>();
    private Thread xiaomiThread;
    private Thread udpThread;
    private Thread adbThread;
    private Thread reportThread;
    /**
     * Counted up by ScannerHandler for each message 100; start never resets it.
     */
    int finishedScans = 0;
    /**
     * Because ScannerHandler takes the constructing thread's looper, the scanner must be built on
     * a thread that has one.
     */
    Handler handler = new ScannerHandler(this);

    public DeviceScanner(Context context) {
        this(context, 5555);
    }

    public DeviceScanner(Context context, int port) {
        this.context = context;
        this.port = port;
    }

    public synchronized ArrayList<TvDevice> getDevices() {
        return new ArrayList<TvDevice>(devices);
    }

    /**
     * Matches on address only, so reports of one host from different scanners fold into one entry.
     * Only the first applicable branch copies fields: for example, a report with adbPort 0 and a
     * positive tvPort updates just tvPort and alias and keeps the stored ADB details. The stored
     * object, not the report, is sent on, even when nothing changed.
     */
    synchronized void addOrUpdateDevice(TvDevice newDevice) {
        TvDevice match = null;
        for (TvDevice d : devices) {
            if (d.address.equals(newDevice.address)) {
                match = d;
                break;
            }
        }

        if (match == null) {
            devices.add(newDevice);
        } else {
            if (newDevice.isAdbOnline()) {
                match.adbPort = newDevice.adbPort;
                match.device = newDevice.device;
                match.model = newDevice.model;
                match.productName = newDevice.productName;
            } else if (newDevice.isTvPortOpen()) {
                match.tvPort = newDevice.tvPort;
                match.alias = newDevice.alias;
            } else if (newDevice.isTvDetected()) {
                match.tvDetected = true;
                match.friendlyName = newDevice.friendlyName;
            }
        }

        handler.sendMessage(handler.obtainMessage(101, match != null ? match : newDevice));
    }

    public void setListener(ScannerListener listener) {
        this.listener = listener;
    }

    public void start() {
        adbThread = new Thread(new AdbScanner(this));
        adbThread.start();
        xiaomiThread = new Thread(new XiaomiScanner(this));
        xiaomiThread.start();
        udpThread = new Thread(new UdpScanner(this));
        udpThread.start();
    }

    /**
     * Requires start() first, because the three thread fields are null before it. The listener
     * is dropped, so a stopped scan reports nothing more.
     */
    public void stop() {
        if (adbThread.isAlive()) {
            adbThread.interrupt();
        }

        if (xiaomiThread.isAlive()) {
            xiaomiThread.interrupt();
        }
        if (udpThread.isAlive()) {
            udpThread.interrupt();
        }
        if (reportThread != null && reportThread.isAlive()) {
            reportThread.interrupt();
        }
        // The threads still send their end message; with no listener it reaches no one.
        listener = null;
    }

    int getLocalIp() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo.getIpAddress();
    }
}
