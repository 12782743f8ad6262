/*
 * Opens JoystickActivity from a main screen linked to a TvBox, then checks the exact order in
 * which the box receives key presses and releases from the stick gestures and the six buttons.
 */
package com.mirazo.tvremotecontrol;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import com.qianxun.tvremotecontrol.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.TvBox;

@RunWith(RobolectricTestRunner.class)
public class JoystickActivityTest {
    private TvBox box;

    @After
    public void tearDown() {
        AppHarness.releaseConnectionAndStop(box);
    }

    @Test
    public void stickAndButtonsPressAndReleaseTheirKeys() throws Exception {
        // The box gets its own loopback address, and launchConnected links the app to that host
        // directly.
        box = new TvBox("Living room", "127.0.0.42").start();
        MainActivity main = AppHarness.launchConnected(box.host);
        main.findViewById(R.id.joystickButton).performClick();
        JoystickActivity joystick = AppHarness.follow(main, JoystickActivity.class).get();

        // Up-right holds right and up; sliding to up lets right go; lifting lets up go.
        View stick = joystick.findViewById(R.id.circleJoystickView);
        // Gesture points are offsets from the stick's centre: 30 right and 30 up is up-right, and
        // 2 right and 40 up is nearly straight up.
        float cx = stick.getWidth() / 2f, cy = stick.getHeight() / 2f;
        AppHarness.touch(stick, MotionEvent.ACTION_DOWN, cx + 30, cy - 30);
        AppHarness.touch(stick, MotionEvent.ACTION_MOVE, cx + 2, cy - 40);
        AppHarness.touch(stick, MotionEvent.ACTION_UP, cx + 2, cy - 40);
        // A cancelled touch lets go of what it held.
        AppHarness.touch(stick, MotionEvent.ACTION_DOWN, cx - 40, cy);
        AppHarness.touch(stick, MotionEvent.ACTION_CANCEL, cx - 40, cy);
        for (int id : new int[]{R.id.joystickX, R.id.joystickY, R.id.joystickA, R.id.joystickB,
                R.id.joystickStart, R.id.joystickSelect}) {
            AppHarness.press(joystick.findViewById(id));
        }
        // Waits for at least 26 entries, then compares the whole list, so an extra key also fails.
        // The count: 6 from the stick, 4 each from X, Y, A and B (each sends two codes), and 2
        // each from Start and Select, giving 6 + 16 + 4 = 26.
        AppHarness.waitFor(() -> box.keys.size() >= 26);
        assertEquals(List.of("22+", "19+", "22-", "19-", "21+", "21-",
                "99+", "67+", "99-", "67-", "96+", "23+", "96-", "23-", "98+", "23+", "98-", "23-",
                "97+", "4+", "97-", "4-", "108+", "108-", "109+", "109-"), AppHarness.keys(box.keys));
    }
}
