package com.mirazo.tvremotecontrol;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mirazo.tv.TvLinksTest;
import com.mirazo.tvremotecontrol.connection.ConnectionHolder;
import com.mirazo.update.ApkUpdater;
import com.mirazo.update.AppConfigLoader;
import com.mirazo.update.TvBoxUpdater;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import standin.ContentService;
import standin.PhoneWifi;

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
}
