/*
 * Drives RemoteConnectionManager's TV links end to end against local servers. Scanning finds an
 * ADB device and a detected TV, and the ADB link installs a newer TV app once and starts it. The
 * pairing-code link uploads the app after a code is typed into its dialog activity, and receiver
 * links carry keys. setUp resets the update singletons and publishes version 20 of the TV app.
 * waitFor idles the main looper until a condition holds, and threadsSince checks that link reader
 * threads end on disconnect.
 */
package com.mirazo.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.mirazo.tvremotecontrol.connection.RemoteConnectionManager;
import com.mirazo.update.AppConfigLoader;
import com.mirazo.update.TvBoxUpdater;
import com.qianxun.tvremotecontrol.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.AppConfigServer;
import standin.FakeAdbd;
import standin.LetvReceiver;
import standin.PhoneWifi;
import standin.TvBox;
import standin.XiaomiTv;

@RunWith(RobolectricTestRunner.class)
public class TvLinksTest {
    static final String TVBOX = "com.qianxun.tvbox";
    /**
     * Published as the version 20 package; the tests check installed version numbers, and the
     * checksum test sizes its zero-filled copy from this array's length.
     */
    public static final byte[] NEW_TVBOX = "package=com.qianxun.tvbox;versionCode=20;.........".getBytes();

    private Activity activity;
    private RemoteConnectionManager manager;

    @Before
    public void setUp() {
        // Clearing the static instance fields makes getInstance build a new updater and config
        // loader, so state from an earlier test does not carry over.
        for (Class<?> c : new Class<?>[] {TvBoxUpdater.class, AppConfigLoader.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        AppConfigServer.install();
        // Published before any test starts an updater, so version 20 is the one the updaters find.
        AppConfigServer.publishTvbox(20, NEW_TVBOX);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        onWifi();
        manager = new RemoteConnectionManager(activity);
    }

    @After
    public void tearDown() {
        manager.disconnect();
    }

    /** The phone is on Wi-Fi, where the updaters download. */
    public static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * A timeout fails at once with "timed out" instead of falling through. The condition is
     * checked before the first idle, so one that already holds returns immediately.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The live threads of this name that were not running when before was taken. */
    static List<Thread> threadsSince(Set<Thread> before, String name) {
        List<Thread> found = new ArrayList<Thread>();
        // getAllStackTraces covers only live threads, so a reader thread that has ended drops out
        // of the result.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && name.equals(t.getName())) {
                found.add(t);
            }
        }
        return found;
    }

    @Test
    public void scanFindsAdbAndXiaomiDevices() throws Exception {
        FakeAdbd adbd = new FakeAdbd("127.0.0.3", "Q-BOX 2").start();
        XiaomiTv xiaomi = new XiaomiTv("127.0.0.4", "Living Room").start();
        try {
            PhoneWifi.useLoopback(activity);
            // A one-element array lets the anonymous listener set a flag that the method reads,
            // since captured locals must be effectively final.
            final boolean[] over = new boolean[1];
            DeviceScanner scanner = new DeviceScanner(activity);
            scanner.setListener(new ScannerListener() {
                public void onTimeout(DeviceScanner s) {
                    over[0] = true;
                }

                public void onDeviceFound(DeviceScanner s, TvDevice d) {
                }
            });
            scanner.start();
            // Waiting for onTimeout means the full scan has run before the device list is read.
            waitFor(() -> over[0]);
            TvDevice adb = null, tv = null;
            for (TvDevice d : scanner.getDevices()) {
                adb = d.getAddress().equals("127.0.0.3") ? d : adb;
                tv = d.getAddress().equals("127.0.0.4") ? d : tv;
            }
            assertTrue(adb.isAdbOnline());
            assertTrue(tv.isTvDetected());
            assertEquals("Living Room", tv.getDisplayName());
        } finally {
            adbd.stop();
            xiaomi.stop();
        }
    }

    @Test
    public void adbLinkInstallsOldTvAppOnceStartsItAndTakesKeys() throws Exception {
        // The snapshot is taken first, so threadsSince later sees only threads this test started.
        Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        FakeAdbd adbd = new FakeAdbd("127.0.0.3", "Q-BOX 2").start();
        try {
            // The device reports version 15 of the TV app, older than the published 20, so
            // connecting must install the new one.
            adbd.packages.put(TVBOX, 15);
            TvBoxUpdater.getInstance(activity).start();
            TvDevice device = new TvDevice();
            device.address = "127.0.0.3";
            device.adbPort = 5555;
            manager.connect(device, new Handler(Looper.getMainLooper()));
            waitFor(() -> adbd.broadcasts.size() == 1);
            assertEquals(20, (int) adbd.packages.get(TVBOX));
            assertEquals(TVBOX + "/com.qianxun.tv.WelcomeActivity", adbd.started.get(0));

            manager.sendKey(KeyEvent.KEYCODE_HOME, false);
            waitFor(() -> adbd.keys.contains(KeyEvent.KEYCODE_HOME));

            // The link's reader ends with it. Connected again, the current version is only started.
            assertFalse(threadsSince(before, "adb connection read").isEmpty());
            manager.disconnect();
            waitFor(() -> threadsSince(before, "adb connection read").isEmpty());
            manager.connect(device, new Handler(Looper.getMainLooper()));
            waitFor(() -> adbd.broadcasts.size() == 2);
            // Counting pm install commands across both links proves the second link did not
            // reinstall, while two starts show it still launched the app.
            assertEquals(1, adbd.commands.stream().filter(c -> c.startsWith("pm install")).count());
            assertEquals(2, adbd.started.size());
        } finally {
            adbd.stop();
        }
    }

    @Test
    public void xiaomiLinkUploadsTvAppAfterPairingCodeAndTakesKeys() throws Exception {
        Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        XiaomiTv xiaomi = new XiaomiTv("127.0.0.4", "Living Room").start();
        try {
            TvBoxUpdater.getInstance(activity).start();
            TvDevice device = new TvDevice();
            device.address = "127.0.0.4";
            device.tvDetected = true;
            manager.connect(device, new Handler(Looper.getMainLooper()));
            // The link asks for the pairing code by starting an activity; the test waits for that
            // intent and builds the dialog activity from it.
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            Activity dialog = Robolectric.buildActivity(TvXiaomiCodeInputDialogActivity.class, intent).setup().get();
            ((EditText) dialog.findViewById(R.id.xiaomi_code_input)).setText(xiaomi.pairingCode);
            // Typing the server's code and confirming it is what lets the link go on to upload and
            // open the app.
            dialog.findViewById(R.id.xiaomi_code_ok).performClick();
            waitFor(() -> xiaomi.opened.contains(TVBOX));
            // Version 20 on the TV shows that the uploaded app is the published one.
            assertEquals(20, (int) xiaomi.packages.get(TVBOX));

            manager.sendKey(KeyEvent.KEYCODE_DPAD_UP, false);
            // This TV receives keys as names rather than key codes, so KEYCODE_DPAD_UP arrives as
            // "up".
            waitFor(() -> xiaomi.keys.contains("up"));

            // The link's reader ends with it.
            assertFalse(threadsSince(before, "xiaomi connection read").isEmpty());
            manager.disconnect();
            waitFor(() -> threadsSince(before, "xiaomi connection read").isEmpty());
        } finally {
            xiaomi.stop();
        }
    }

    @Test
    public void letvLinkTakesKeys() throws Exception {
        LetvReceiver letv = new LetvReceiver("127.0.0.5");
        try {
            TvDevice device = new TvDevice();
            device.address = "127.0.0.5";
            // The device carries only an address, so this link must be reached from that alone.
            manager.connect(device, new Handler(Looper.getMainLooper()));
            waitFor(() -> manager.isLetvConnected());
            manager.sendKey(KeyEvent.KEYCODE_BACK, true);
            // KEYCODE_BACK is 4, so this is the key in the form the receiver records it.
            waitFor(() -> letv.received.contains("key:4:down"));
        } finally {
            letv.stop();
        }
    }

    @Test
    public void letvKeysGoOverALinkThatIsUp() throws Exception {
        // Over ADB while the TV's own receiver does not answer.
        FakeAdbd adbd = new FakeAdbd("127.0.0.86", "Letv S50").start();
        try {
            TvDevice device = new TvDevice();
            device.address = adbd.host;
            device.adbPort = 5555;
            device.model = "Letv S50";
            manager.connect(device, new Handler(Looper.getMainLooper()));
            // isAnyConnected is waited on rather than a specific link, since only the ADB side can
            // come up here.
            waitFor(() -> manager.isAnyConnected());
            manager.sendKey(KeyEvent.KEYCODE_HOME, false);
            waitFor(() -> adbd.keys.contains(KeyEvent.KEYCODE_HOME));
        } finally {
            manager.disconnect();
            adbd.stop();
        }

        // Over its receiver after the box was gone and its remote link opened again; all links and
        // their threads end on disconnect.
        Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        LetvReceiver letv = new LetvReceiver("127.0.0.87");
        TvBox box = new TvBox("Letv X60", "127.0.0.87");
        // With UDP input off on the box, the key checked below can only have arrived through the
        // receiver.
        box.takesUdpInput = false;
        box.start();
        try {
            TvDevice device = new TvDevice();
            device.address = box.host;
            manager.connect(device, new Handler(Looper.getMainLooper()));
            waitFor(() -> manager.isRemoteConnected() && manager.isLetvConnected());
            // The waits must pass in order: connected, dropped after stop, reconnected after
            // start. Only then is the key sent.
            box.stop();
            waitFor(() -> !manager.isRemoteConnected());
            box.start();
            waitFor(() -> manager.isRemoteConnected());
            manager.sendKey(KeyEvent.KEYCODE_BACK, true);
            waitFor(() -> letv.received.contains("key:4:down"));
            manager.disconnect();
            // The snapshot was taken after the ADB part, so only this connection's UDP reader
            // threads are required to end.
            waitFor(() -> threadsSince(before, "qx udp read").isEmpty());
        } finally {
            box.stop();
            letv.stop();
        }
    }

    @Test
    public void tvAppDownloadWithWrongChecksumIsRefused() throws Exception {
        // A zero-filled array of the right length replaces the published file, so its size matches
        // but its checksum does not.
        AppConfigServer.files.put("tvbox-20.apk", new byte[NEW_TVBOX.length]);
        TvBoxUpdater updater = TvBoxUpdater.getInstance(RuntimeEnvironment.getApplication());
        updater.start();
        updater.waitForDownload();
        assertFalse(updater.isApkReady());
        // The refused file must also be gone from disk, not only reported as not ready.
        assertFalse(new File(updater.getApkFilePath()).exists());
    }
}
