/*
 * Checks the floating remote service: with the float toggle on, MainActivity runs it on every tab
 * but the remote tab, and a screen with a title bar runs it while resumed. Start and stop requests
 * are read from ShadowApplication; the service is then built from the recorded start intent to tap
 * its floating button, press the panel's keys, see them reach the running TvBox and finally
 * destroy it.
 */
package com.mirazo.tvremotecontrol.views.detail;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.mirazo.tvremotecontrol.AppHarness;
import com.mirazo.tvremotecontrol.JoystickActivity;
import com.mirazo.tvremotecontrol.MainActivity;
import com.qianxun.tvremotecontrol.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import standin.TvBox;

@RunWith(RobolectricTestRunner.class)
public class RemoteControllerServiceTest {
    private TvBox box;

    @After
    public void tearDown() {
        AppHarness.releaseConnectionAndStop(box);
    }

    /**
     * Names the service an intent targets, or null when none was started or stopped.
     */
    private static String service(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void floatToggleRunsTheFloatingRemoteOffTheRemoteTabAndItsPanelSendsKeys() throws Exception {
        box = new TvBox("Living room", "127.0.0.42").start();
        MainActivity main = AppHarness.launchConnected(box.host);
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        String name = RemoteControllerService.class.getName();

        main.findViewById(R.id.tabMore).performClick();
        // Nothing starts before the toggle is on.
        assertNull(app.getNextStartedService());
        main.findViewById(R.id.float_toogle).performClick();
        assertEquals(name, service(app.getNextStartedService()));
        main.findViewById(R.id.tabRemoteController).performClick();
        // Opening the remote tab stops it, and any other tab starts it again.
        assertEquals(name, service(app.getNextStoppedService()));
        main.findViewById(R.id.tabTopVideos).performClick();
        assertEquals(name, service(app.getNextStartedService()));
        // A title-bar screen runs it while it is in front.
        ActivityController<JoystickActivity> joystick = Robolectric.buildActivity(JoystickActivity.class).setup();
        // Setting up the screen starts the service; the intent is kept to build the service from
        // later.
        Intent started = app.getNextStartedService();
        assertEquals(name, service(started));
        joystick.pause();
        // Pausing the screen stops it again.
        assertEquals(name, service(app.getNextStoppedService()));

        // Robolectric only records started services, so the service is created here from the same
        // intent.
        ServiceController<RemoteControllerService> controller = Robolectric.buildService(RemoteControllerService.class, started).create();
        RemoteControllerService floating = controller.get();
        assertTrue(floating.floatButton.isShown());
        AppHarness.touch(floating.floatButton, MotionEvent.ACTION_DOWN, 5, 5);
        AppHarness.touch(floating.floatButton, MotionEvent.ACTION_UP, 5, 5);
        // A tap on the floating button hides it and opens the panel, which shows once the main
        // looper runs.
        assertFalse(floating.floatButton.isShown());
        View panel = floating.dialogView;
        shadowOf(getMainLooper()).idle();
        assertTrue(panel.isShown());

        for (int id : new int[]{R.id.homeButton1, R.id.menuButton1, R.id.backButton1, R.id.volumeUpButton1,
                R.id.volumeDownButton1}) {
            AppHarness.press(panel.findViewById(id));
        }
        View pad = panel.findViewById(R.id.circleControlView1);
        float cx = pad.getWidth() / 2f, cy = pad.getHeight() / 2f;
        // cx * 1.8 is nine tenths of the width at mid height, the right part of the pad, which
        // goes out as 22.
        AppHarness.touch(pad, MotionEvent.ACTION_DOWN, cx * 1.8f, cy);
        AppHarness.touch(pad, MotionEvent.ACTION_UP, cx * 1.8f, cy);
        // Turn-off is clicked last and adds only 26-, giving 13 entries: five pressed keys, the
        // right key and turn-off.
        panel.findViewById(R.id.turnoff).performClick();
        AppHarness.waitFor(() -> box.keys.size() >= 13);
        assertEquals(List.of("3+", "3-", "82+", "82-", "4+", "4-", "24+", "24-", "25+", "25-", "22+", "22-", "26-"),
                AppHarness.keys(box.keys));
        controller.destroy();
        // Destroying the service takes the panel off screen.
        assertFalse(panel.isShown());
    }
}
