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
import java.util.concurrent.Callable;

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

    /** Runs the main looper while the sockets and workers do their work, for up to 10 s. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
