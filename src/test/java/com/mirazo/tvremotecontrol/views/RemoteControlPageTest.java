/*
 * Checks the remote tab's inputs against a running TvBox: the hard keys and the circle pad, a key
 * whose touch is cancelled, and the swipe and touch pads picked through the mode switcher. setUp
 * starts a fresh box and connected MainActivity for every test, and tearDown releases both. In the
 * key strings compared, each pressed key shows as its code with + and then with -, in pressing
 * order.
 */
package com.mirazo.tvremotecontrol.views;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import com.mirazo.tvremotecontrol.AppHarness;
import com.mirazo.tvremotecontrol.MainActivity;
import com.qianxun.tvremotecontrol.R;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.TvBox;

@RunWith(RobolectricTestRunner.class)
public class RemoteControlPageTest {
    private TvBox box;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        box = new TvBox("Living room", "127.0.0.42").start();
        main = AppHarness.launchConnected(box.host);
    }

    @After
    public void tearDown() {
        AppHarness.releaseConnectionAndStop(box);
    }

    /**
     * Opens the mode switcher and picks the mode whose container id is given; the pad views are
     * looked up afterwards.
     */
    private void chooseMode(int containerId) {
        main.findViewById(R.id.changeMode).performClick();
        main.findViewById(containerId).performClick();
    }

    @Test
    public void keysAndCirclePadReachTheBoxAndVibrateWhenAllowed() throws Exception {
        // Five buttons, each a down and an up on the box: 10 entries.
        for (int id : new int[]{R.id.homeButton, R.id.menuButton, R.id.backButton, R.id.volumeUpButton,
                R.id.volumeDownButton}) {
            AppHarness.press(main.findViewById(id));
        }
        // The turn-off button is clicked, not pressed, and adds a single entry, 26-, so 11 in all.
        main.findViewById(R.id.turnoff).performClick();
        AppHarness.waitFor(() -> box.keys.size() >= 11);

        // Keyboard mode: up on the circle pad, then OK in its middle.
        View pad = main.findViewById(R.id.circleControlView);
        float cx = pad.getWidth() / 2f, cy = pad.getHeight() / 2f;
        // cy is half the height, so cy * 0.2 is a tenth of the pad's height on the centre column,
        // which goes out as 19.
        AppHarness.touch(pad, MotionEvent.ACTION_DOWN, cx, cy * 0.2f);
        AppHarness.touch(pad, MotionEvent.ACTION_UP, cx, cy * 0.2f);
        AppHarness.touch(pad, MotionEvent.ACTION_DOWN, cx, cy);
        AppHarness.touch(pad, MotionEvent.ACTION_UP, cx, cy);
        // Waiting for 15 entries covers the seven keys plus the single turn-off entry before the
        // whole list is compared in order.
        AppHarness.waitFor(() -> box.keys.size() >= 15);
        assertEquals(List.of("3+", "3-", "82+", "82-", "4+", "4-", "24+", "24-", "25+", "25-", "26-",
                "19+", "19-", "23+", "23-"), AppHarness.keys(box.keys));
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        // With the settings as launched, the presses set the vibrator running.
        assertTrue(shadowOf(vibrator).isVibrating());

        // Vibration turned off on the More tab: the keys still go, without vibrating.
        vibrator.cancel();
        main.findViewById(R.id.tabMore).performClick();
        main.findViewById(R.id.vibrate_toggle).performClick();
        main.findViewById(R.id.tabRemoteController).performClick();
        // Idling lets the tab switch finish before the pad is looked up again.
        shadowOf(getMainLooper()).idle();
        pad = main.findViewById(R.id.circleControlView);
        // The old centre is reused, which holds while the pad keeps its size.
        AppHarness.touch(pad, MotionEvent.ACTION_DOWN, cx, cy);
        AppHarness.touch(pad, MotionEvent.ACTION_UP, cx, cy);
        // Two more entries, 23+ and 23-, yet the cancelled vibrator stays still.
        AppHarness.waitFor(() -> box.keys.size() >= 17);
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void aKeyWhoseTouchIsCancelledIsLetGoOnTheBox() throws Exception {
        // The touch is taken from the key after it went down: a cancel comes in place of the lift.
        View home = main.findViewById(R.id.homeButton);
        AppHarness.touch(home, MotionEvent.ACTION_DOWN, 1, 1);
        // The cancel must still send home's up, 3-, and clear the pressed state.
        AppHarness.touch(home, MotionEvent.ACTION_CANCEL, 1, 1);
        // The menu press gives the test a last key, 82-, to wait for before checking that home's
        // up came first.
        AppHarness.press(main.findViewById(R.id.menuButton));
        AppHarness.waitFor(() -> AppHarness.keys(box.keys).contains("82-"));
        assertEquals(List.of("3+", "3-", "82+", "82-"), AppHarness.keys(box.keys));
        assertFalse(home.isPressed());
    }

    @Test
    public void swipePadSendsTapsAndSwipesAsKeys() throws Exception {
        chooseMode(R.id.slip_mode_container);
        View pad = main.findViewById(R.id.touch_control_view);
        // Picking the mode makes the swipe pad visible.
        assertEquals(View.VISIBLE, pad.getVisibility());

        // A lift only 5 and 2 pixels off counts as a tap and sends 23.
        AppHarness.touch(pad, MotionEvent.ACTION_DOWN, 100, 100);
        AppHarness.touch(pad, MotionEvent.ACTION_UP, 105, 102);
        AppHarness.touch(pad, MotionEvent.ACTION_DOWN, 100, 100);
        // A move of +200 x and +30 y is a right swipe, sent as 22; the next, -10 x and -150 y, is
        // an up swipe, sent as 19.
        AppHarness.touch(pad, MotionEvent.ACTION_UP, 300, 130);
        AppHarness.touch(pad, MotionEvent.ACTION_DOWN, 100, 300);
        AppHarness.touch(pad, MotionEvent.ACTION_UP, 90, 150);
        // A swipe shows its arrow and sends 100 ms later.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        AppHarness.waitFor(() -> box.keys.size() >= 6);
        // Taps and swipes keep their order on the box.
        assertEquals(List.of("23+", "23-", "22+", "22-", "19+", "19-"), AppHarness.keys(box.keys));
    }

    @Test
    public void touchPadSendsMovesAndTaps() throws Exception {
        chooseMode(R.id.mouse_mode_container);
        View pad = main.findViewById(R.id.point_control_view);

        AppHarness.touch(pad, MotionEvent.ACTION_DOWN, 100, 100);
        // Moves go as offsets from the previous point: 130,90 after 100,100 gives 30 and -10, and
        // 135,95 gives 5 more in x, with mode 1.
        AppHarness.touch(pad, MotionEvent.ACTION_MOVE, 130, 90);
        AppHarness.touch(pad, MotionEvent.ACTION_MOVE, 135, 95);
        AppHarness.touch(pad, MotionEvent.ACTION_UP, 135, 95);
        // A short down-up from 50,50 to 52,51 is a tap, sent with its 2,1 offset and mode 2.
        AppHarness.touch(pad, MotionEvent.ACTION_DOWN, 50, 50);
        AppHarness.touch(pad, MotionEvent.ACTION_UP, 52, 51);
        // Three touches are awaited: the two moves and the tap.
        AppHarness.waitFor(() -> box.touches.size() >= 3);
        assertEquals(30f, box.touches.get(0).positionX, 0f);
        assertEquals(-10f, box.touches.get(0).positionY, 0f);
        assertEquals(5f, box.touches.get(1).positionX, 0f);
        assertEquals(1, box.touches.get(1).mode);
        assertEquals(2f, box.touches.get(2).positionX, 0f);
        assertEquals(1f, box.touches.get(2).positionY, 0f);
        assertEquals(2, box.touches.get(2).mode);
    }
}
