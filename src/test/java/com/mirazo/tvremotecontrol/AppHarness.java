package com.mirazo.tvremotecontrol;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mirazo.tvremotecontrol.connection.ConnectionHolder;
import com.mirazo.tvremotecontrol.connection.RemoteConnectionManager;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
        PhoneWifi.useLoopback(RuntimeEnvironment.getApplication());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup();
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

    /** launchMain with the TV box on the network: returns once the main screen's link to it is up. */
    public static ActivityController<MainActivity> launchLinkedTo(TvBox box) throws Exception {
        ActivityController<MainActivity> main = launchMain();
        waitUntil(() -> {
            RemoteConnectionManager c = ConnectionHolder.getInstance(main.get()).getConnection();
            return c != null && c.isRemoteConnected() && box.linked();
        });
        return main;
    }

    /** Opens the screen that the given one started, as the system would. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, nextStarted(from, screen)).setup();
    }
}
