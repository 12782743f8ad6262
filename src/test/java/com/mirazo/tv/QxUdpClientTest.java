/*
 * Checks that RemoteConnectionManager, given a device with only an address, finds the TV port of a
 * running TvBox and connects. It also takes the box's display name onto the device.
 */
package com.mirazo.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.mirazo.tvremotecontrol.connection.RemoteConnectionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.TvBox;

@RunWith(RobolectricTestRunner.class)
public class QxUdpClientTest {

    @Test
    public void watcherFindsTheTvPortOfADeviceFoundWithoutIt() throws Exception {
        TvBox box = new TvBox("Living room").start();
        // As an ADB or Xiaomi scan reports it: the address, but no TV port yet.
        TvDevice device = new TvDevice();
        device.address = TvBox.HOST;
        RemoteConnectionManager manager = new RemoteConnectionManager(RuntimeEnvironment.getApplication());
        try {
            manager.connect(device, new Handler(Looper.getMainLooper()));
            // Polls for about 5 s, idling the main looper so the handler given to connect receives
            // its messages.
            for (int i = 0; i < 100 && !manager.isRemoteConnected(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(manager.isRemoteConnected());
            // Either value passes; the test does not fix which of the two ports the box answers
            // on.
            assertTrue(device.getTvPort() == 7077 || device.getTvPort() == 8099);
            assertEquals("Living room", device.getDisplayName());
        } finally {
            // Disconnect and stop run in finally, so a failed assertion does not leave the link or
            // the box running into later tests.
            manager.disconnect();
            box.stop();
        }
    }
}
