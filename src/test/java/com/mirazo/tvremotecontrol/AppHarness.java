/*
 * Drives the app under Robolectric as a user would, and several tests in one process share it.
 * launchMain resets the state that outlives a test: the ConnectionHolder connection, the static
 * updater instances and scanner threads still running. It then walks WelcomeActivity to
 * MainActivity. Sockets and workers run on real threads and post back to the main looper, so
 * waitFor, runUntil and awaitBroadcast interleave real sleeps with looper idling. close and
 * waitOutScans must run after a test so that its scan reports nothing to the next test's screens.
 */
package com.mirazo.tvremotecontrol;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.api.ServerApi;
import com.bravovio.util.PreferenceStore;
import com.bravovio.web.HttpCallback;
import com.bravovio.web.HttpResult;
import com.mirazo.tv.protocol.KeyAction;
import com.mirazo.tv.protocol.KeyEventMessage;
import com.mirazo.tvremotecontrol.connection.ConnectionHolder;
import com.mirazo.tvremotecontrol.connection.RemoteConnectionManager;
import com.mirazo.tvremotecontrol.models.api.ApiUserLogin;
import com.qianxun.tvremotecontrol.R;

import com.mirazo.tv.TvLinksTest;
import com.mirazo.update.ApkUpdater;
import com.mirazo.update.AppConfigLoader;
import com.mirazo.update.TvBoxUpdater;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import standin.ContentService;
import standin.PhoneWifi;
import standin.TvBox;
import standin.WebServer;

/** Opens the app as a person does: the phone on Wi-Fi, the launcher activity, then the main screen. */
public final class AppHarness {
    /**
     * collectBroadcasts and awaitBroadcast take short action names and prepend this, so callers
     * never spell out the full intent action.
     */
    private static final String BROADCAST_ACTION_PREFIX = "com.qianxun.tvremotecontrol.intent.action.";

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
        // Idling first delivers whatever an earlier test's threads posted to the main looper,
        // before the connection is released under it.
        shadowOf(getMainLooper()).idle();
        ConnectionHolder.getInstance(RuntimeEnvironment.getApplication()).releaseConnection();
        // Each of these classes keeps a static field named instance. Nulling it by reflection
        // discards what an earlier test left there.
        for (Class<?> c : new Class<?>[] {ApkUpdater.class, TvBoxUpdater.class, AppConfigLoader.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        PhoneWifi.useLoopback(RuntimeEnvironment.getApplication());
        TvLinksTest.onWifi();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Advancing the looper's clock by 3 s runs the splash's delayed work without a real wait.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        // If nothing was started, next is null and getComponent throws, so a missing transition
        // fails here.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /** launchMain with the TV box on the network: returns once the main screen's link to it is up. */
    public static ActivityController<MainActivity> launchLinkedTo(TvBox box) throws Exception {
        ActivityController<MainActivity> main = launchMain();
        // Both ends must agree: the app's connection reports remote-connected and the box reports
        // linked. Checking only one side could return before the other side sees the link.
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
        // 400 rounds with 50 ms sleeps give about 20 s. Each round idles the looper before calling
        // done, so results posted by workers are delivered first.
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
        // Tapping the title bar's status area is what opens the scan screen.
        main.findViewById(R.id.titlebarStatusLayout).performClick();
        ScanActivity scan = follow(main, ScanActivity.class).get();
        ViewGroup rows = (ViewGroup) scan.findViewById(R.id.devicesListContainer);
        // A one-element array lets the lambda record the row, since captured locals must be
        // effectively final.
        View[] row = new View[1];
        waitFor(() -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView ip = (TextView) rows.getChildAt(i).findViewById(R.id.deviceIpTextView);
                // The last row whose IP text equals host is kept. Rows for boxes at other
                // addresses are passed over.
                row[0] = host.equals(ip.getText().toString()) ? rows.getChildAt(i) : row[0];
            }
            return row[0] != null;
        });
        row[0].performClick();
        // Pausing and resuming replays what the main screen goes through when the scan screen
        // closes over it.
        controller.pause().resume();
        waitFor(() -> ConnectionHolder.getInstance(main).isConnected());
        // Confirms the link went to host and not to another box found in the same scan.
        assertEquals(host, ConnectionHolder.getInstance(main).getConnection().getDevice().getAddress());
        return main;
    }

    /** Logs the account in at the passport stand-in and keeps its token as the app does after a login. */
    public static void logIn(Context context, String account, String password) throws Exception {
        HttpResult[] reply = new HttpResult[1];
        // The login answers asynchronously. The callback stores its result in a one-element array
        // that waitFor polls.
        ServerApi.login(account, password, (HttpCallback) result -> reply[0] = result);
        waitFor(() -> reply[0] != null);
        // Stores the token under the user_token preference key.
        PreferenceStore.putString(context, "user_token", ((ApiUserLogin) reply[0].data).accessToken);
    }

    /** Drops the connection the app holds for the whole process, so that the next test scans anew. */
    public static void releaseConnection() {
        ConnectionHolder.getInstance(RuntimeEnvironment.getApplication()).releaseConnection();
    }

    /** Drops the connection the app holds and stops the box, if the test started one. */
    public static void releaseConnectionAndStop(TvBox box) {
        releaseConnection();
        // box may be null when the test failed before starting one, since @After methods call this
        // regardless.
        if (box != null) {
            box.stop();
        }
    }

    /** Stops the box and closes the main screen, each if the test started it. */
    public static void stopAndClose(TvBox box, ActivityController<MainActivity> main) throws InterruptedException {
        if (box != null) {
            box.stop();
        }
        if (main != null) {
            close(main);
        }
    }

    /** Waits until the main screen's title says it is connected to the TV of that name. */
    public static void waitUntilConnectedTo(MainActivity main, String name) throws Exception {
        TextView title = (TextView) main.findViewById(R.id.titlebarTitleTextView);
        // runUntil rather than waitFor, because the title depends on timed steps that need the
        // looper's clock to move.
        runUntil(() -> title.getText().toString().equals(main.getString(R.string.connected) + name));
    }

    /** The first web view in the view's tree, or null. */
    public static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // Depth-first in child order. A view that is not a ViewGroup skips the loop and yields
        // null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the web screen that from started last and returns the page its web view asks the web stand-in for. */
    public static String webPageOpenedBy(Activity from) throws IOException {
        WebActivity web = follow(from, WebActivity.class).get();
        // The server is started before the page is fetched. Robolectric's web view only records
        // the URL it was asked to load, so the page is read here through a plain URL stream.
        WebServer.start();
        String url = shadowOf(findWebView(web.getWindow().getDecorView())).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            // Decoded as UTF-8 whatever charset the response declares.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Keeps in received each broadcast of the app's actions named (without their common prefix). */
    public static void collectBroadcasts(Context context, List<Intent> received, String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(BROADCAST_ACTION_PREFIX + action);
        }
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Intents are appended in the order they are delivered, and awaitBroadcast reads
                // them from this list.
                received.add(intent);
            }
        }, filter);
    }

    /** Waits for the next broadcast of the action (without its prefix) kept by collectBroadcasts, and returns it. */
    public static Intent awaitBroadcast(List<Intent> received, String action) throws InterruptedException {
        // Clearing first means only broadcasts that arrive after this call count. One delivered
        // earlier is discarded.
        received.clear();
        // Up to 500 rounds of 20 ms, about 10 s, idling the looper each time so that queued
        // broadcasts get delivered.
        for (int i = 0; i < 500 && received.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertFalse("no " + action, received.isEmpty());
        // Only the first intent is checked. If another collected action arrives first, the
        // assertion fails even if the wanted one follows.
        assertEquals(BROADCAST_ACTION_PREFIX + action, received.get(0).getAction());
        return received.get(0);
    }

    /** A finger put down at (x, y) of the view, or moved or lifted there. */
    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now and the meta state is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Presses and lets go of a key. */
    public static void press(View key) {
        // Both events land at (1, 1), inside the key's bounds for any key larger than one pixel.
        touch(key, MotionEvent.ACTION_DOWN, 1, 1);
        touch(key, MotionEvent.ACTION_UP, 1, 1);
    }

    /** The keys the box received, as "code+" for a press and "code-" for a release. */
    public static List<String> keys(List<KeyEventMessage> received) {
        List<String> keys = new ArrayList<String>();
        // Locks the list itself, so a thread adding key messages must hold the same lock for this
        // copy to be consistent.
        synchronized (received) {
            for (KeyEventMessage k : received) {
                // A press then a release of code 24 gives ["24+", "24-"]. Any action other than
                // PRESS is written as a release.
                keys.add(k.keyCode + (k.action == KeyAction.PRESS ? "+" : "-"));
            }
        }
        return keys;
    }

    /** Closes the main screen and lets its scan run out, so that it reports no device to the next test's screen. */
    public static void close(ActivityController<MainActivity> main) throws InterruptedException {
        // Runs the lifecycle in the order the system closes a screen.
        main.pause().stop().destroy();
        waitOutScans();
    }

    /** Waits until no scanner thread of an earlier screen runs (a scan lasts about 11 s). */
    private static void waitOutScans() throws InterruptedException {
        // Scanner threads are found by the name suffix " scanner". Each join waits up to 15 s, and
        // a thread still alive after that is left running.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().endsWith(" scanner")) {
                t.join(15000);
            }
        }
    }

    /** Runs the main looper, its clock keeping pace, while sockets and workers do their work, for up to 30 s (a whole scan fits). */
    public static void runUntil(Callable<Boolean> done) throws Exception {
        // The deadline is on the wall clock. Each round advances the looper by 50 ms and sleeps 50
        // ms, so delayed tasks fire at about real pace.
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** The next activity started from the app that opens the given class, the others before it dropped; null if none. */
    public static Intent nextStarted(Activity from, Class<?> screen) {
        // Drains the started-activity queue. Every intent before the match is consumed and lost,
        // as is the whole queue when there is no match.
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            // Intents without a component are skipped, since they name no class to compare.
            if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }
}
