package com.mirazo.tvremotecontrol;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirazo.tv.protocol.KeyAction;
import com.mirazo.tv.protocol.KeyEventMessage;
import com.mirazo.tvremotecontrol.connection.ConnectionHolder;
import com.mirazo.tvremotecontrol.connection.RemoteConnectionManager;
import com.qianxun.tvremotecontrol.R;

import com.mirazo.tv.TvLinksTest;
import com.mirazo.update.ApkUpdater;
import com.mirazo.update.AppConfigLoader;
import com.mirazo.update.TvBoxUpdater;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import standin.ContentService;
import standin.PhoneWifi;
import standin.TvBox;

/** Opens the app as a person does: the phone on Wi-Fi, the launcher activity, then the main screen. */
public final class AppHarness {
    private AppHarness() {
    }

    /** The content stand-in serving stubs/catalogue.json. */
    public static ContentService content() throws Exception {
        return ContentService.install(new File("stubs/catalogue.json"));
    }

    /** Launches WelcomeActivity and follows it, after its 3 s splash, to MainActivity. */
    public static ActivityController<MainActivity> launchMain() throws Exception {
        // A new process: no scan, connection or update state is left from an earlier test.
        waitOutScans();
        shadowOf(getMainLooper()).idle();
        ConnectionHolder.getInstance(RuntimeEnvironment.getApplication()).releaseConnection();
        for (Class<?> c : new Class<?>[] {ApkUpdater.class, TvBoxUpdater.class, AppConfigLoader.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        PhoneWifi.useLoopback(RuntimeEnvironment.getApplication());
        TvLinksTest.onWifi();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /** launchMain with the TV box on the network: returns once the main screen's link to it is up. */
    public static ActivityController<MainActivity> launchLinkedTo(TvBox box) throws Exception {
        ActivityController<MainActivity> main = launchMain();
        waitFor(() -> {
            RemoteConnectionManager c = ConnectionHolder.getInstance(main.get()).getConnection();
            return c != null && c.isRemoteConnected() && box.linked();
        });
        return main;
    }

    /** Opens the activity that the given one started last, as the system would. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    /** Runs the main looper while the sockets and workers do their work, for up to 20 s. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Launches the main screen and connects it to the TV at host: other runs on this machine put
     * their stand-ins on the network too, so the TV is picked in the scan screen as a person does.
     */
    public static MainActivity launchConnected(String host) throws Exception {
        ActivityController<MainActivity> controller = launchMain();
        MainActivity main = controller.get();
        main.findViewById(R.id.titlebarStatusLayout).performClick();
        ScanActivity scan = follow(main, ScanActivity.class).get();
        ViewGroup rows = (ViewGroup) scan.findViewById(R.id.devicesListContainer);
        View[] row = new View[1];
        waitFor(() -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView ip = (TextView) rows.getChildAt(i).findViewById(R.id.deviceIpTextView);
                row[0] = host.equals(ip.getText().toString()) ? rows.getChildAt(i) : row[0];
            }
            return row[0] != null;
        });
        row[0].performClick();
        controller.pause().resume();
        waitFor(() -> ConnectionHolder.getInstance(main).isConnected());
        assertEquals(host, ConnectionHolder.getInstance(main).getConnection().getDevice().getAddress());
        return main;
    }

    /** Drops the connection the app holds for the whole process, so that the next test scans anew. */
    public static void releaseConnection() {
        ConnectionHolder.getInstance(RuntimeEnvironment.getApplication()).releaseConnection();
    }

    /** A finger put down at (x, y) of the view, or moved or lifted there. */
    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Presses and lets go of a key. */
    public static void press(View key) {
        touch(key, MotionEvent.ACTION_DOWN, 1, 1);
        touch(key, MotionEvent.ACTION_UP, 1, 1);
    }

    /** The keys the box received, as "code+" for a press and "code-" for a release. */
    public static List<String> keys(List<KeyEventMessage> received) {
        List<String> keys = new ArrayList<String>();
        synchronized (received) {
            for (KeyEventMessage k : received) {
                keys.add(k.keyCode + (k.action == KeyAction.PRESS ? "+" : "-"));
            }
        }
        return keys;
    }

    /** Closes the main screen and lets its scan run out, so that it reports no device to the next test's screen. */
    public static void close(ActivityController<MainActivity> main) throws InterruptedException {
        main.pause().stop().destroy();
        waitOutScans();
    }

    /** Waits until no scanner thread of an earlier screen runs (a scan lasts about 11 s). */
    private static void waitOutScans() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().endsWith(" scanner")) {
                t.join(15000);
            }
        }
    }

    /** Runs the main looper, its clock keeping pace, while sockets and workers do their work, for up to 30 s (a whole scan fits). */
    public static void runUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Runs the main looper while the app's threads and the stand-ins work, until done holds (10 s at most). */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The next activity started from the app that opens the given class, the others before it dropped; null if none. */
    public static Intent nextStarted(Activity from, Class<?> screen) {
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }
}
