/*
 * Runs DeviceScanner over loopback Wi-Fi. One test starts a TvBox and expects two reports of the
 * same merged record. The other stops the scan at once and expects no listener calls. Reports
 * arrive through the main looper, which both tests idle while polling.
 */
package com.mirazo.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.mirazo.tvremotecontrol.AppHarness;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PhoneWifi;
import standin.TvBox;

@RunWith(RobolectricTestRunner.class)
public class DeviceScannerTest {
    private TvBox box;

    @After
    public void tearDown() {
        // Runs after each test; box stays null in the test that starts no box.
        AppHarness.releaseConnectionAndStop(box);
    }

    @Test
    public void scanFindsTheTvBox() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoneWifi.useLoopback(app);
        box = new TvBox("Living room").start();

        final List<TvDevice> found = new ArrayList<TvDevice>();
        DeviceScanner scanner = new DeviceScanner(app);
        scanner.setListener(new ScannerListener() {
            @Override
            public void onTimeout(DeviceScanner s) {
            }

            @Override
            public void onDeviceFound(DeviceScanner s, TvDevice device) {
                found.add(device);
            }
        });
        scanner.start();
        // Both discovery ports answer; the second answer is merged into the first record.
        for (int i = 0; i < 100 && found.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        scanner.stop();

        assertEquals(2, found.size());
        // Comparing the second report's identity with the first shows the scanner updates one
        // object instead of adding a device; the single entry in getDevices confirms it.
        TvDevice device = found.get(1);
        assertEquals("127.0.0.2", device.getAddress());
        assertEquals("Living room", device.getDisplayName());
        assertTrue(device.isTvPortOpen());
        assertTrue(found.get(0) == device);
        assertEquals(1, scanner.getDevices().size());
    }

    @Test
    public void aStoppedScanEndsAtOnceAndReportsNothingMore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoneWifi.useLoopback(app);
        final List<String> calls = new ArrayList<String>();
        DeviceScanner scanner = new DeviceScanner(app);
        scanner.setListener(new ScannerListener() {
            @Override
            public void onTimeout(DeviceScanner s) {
                calls.add("timeout");
            }

            @Override
            public void onDeviceFound(DeviceScanner s, TvDevice device) {
                calls.add("found");
            }
        });
        scanner.start();
        // Stopping right after start checks that stop takes effect before any thread can report a
        // device or a timeout.
        scanner.stop();
        // All three scanner threads end and send their end message well before the 10 s scan.
        for (int i = 0; i < 100 && scanner.finishedScans < 3; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Reaching the count well before the scan would time out, with no calls recorded, shows
        // that stop both ended the threads and kept the listener silent.
        assertEquals(3, scanner.finishedScans);
        assertTrue(calls.isEmpty());
    }
}
