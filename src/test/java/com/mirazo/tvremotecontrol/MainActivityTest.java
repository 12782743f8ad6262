/*
 * Exercises the launcher path and the main screen without a TV. WelcomeActivity must start
 * MainActivity and finish; the five tabs each show their own fragment in frameLayout; back asks
 * before exiting and broadcasts the exit action; a chosen mode is stored in SettingsStore; and the
 * splash ad callback starts the main screen at most once. launch() sets up loopback wifi and
 * advances the main looper's clock past the welcome screen's delay, so every test that needs the
 * main screen goes through it.
 */
package com.mirazo.tvremotecontrol;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mirazo.tvremotecontrol.utils.SettingsStore;
import com.qianxun.tvremotecontrol.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.PhoneWifi;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Launches the launcher activity and follows it to the main screen, as the app does. */
    private ActivityController<MainActivity> launch() throws Exception {
        // Set before the welcome screen is built, so anything it reads from wifi at start sees the
        // loopback setup.
        PhoneWifi.useLoopback(RuntimeEnvironment.getApplication());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Advances the paused main looper's clock by 3 s, running the welcome screen's delayed
        // posts due by then.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // Built from the welcome screen's own intent, so any extras it adds reach the main screen.
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    private static boolean isInside(View view, ViewGroup parent) {
        // Walks up the parents until a parent is not a View (the window root) or is null; the view
        // counts as inside if it, or any ancestor, is parent.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == parent) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void launcherReachesMainScreenWithFiveTabsAndEachTabShowsItsPage() throws Exception {
        MainActivity activity = launch().get();
        assertEquals(5, activity.tabViews.length);
        assertTrue(activity.tabViews[0].isSelected());
        ViewGroup frame = (ViewGroup) activity.findViewById(R.id.frameLayout);
        // The remote page of the first tab is already in the frame at launch.
        assertNotNull(frame.findViewById(R.id.circleControlView));

        for (int i = 0; i < 5; i++) {
            activity.tabViews[i].performClick();
            // Lets the fragment transaction started by the tab click commit before the frame is
            // inspected.
            shadowOf(getMainLooper()).idle();
            Fragment shown = activity.getFragmentManager().findFragmentById(R.id.frameLayout);
            // assertSame demands the activity's stored instance, not a newly made fragment of the
            // same class.
            assertSame(activity.fragments[i], shown);
            assertTrue(isInside(shown.getView(), frame));
            assertTrue(activity.tabViews[i].isSelected());
        }
    }

    @Test
    public void backAsksAndConfirmingExitsTheApp() throws Exception {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.confirm).performClick();
        assertTrue(activity.isFinishing());

        // The broadcast is checked only after pause, stop and destroy, so it may be sent at any of
        // those steps.
        controller.pause().stop().destroy();
        boolean exitSent = false;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // The OR keeps exitSent true once any broadcast carries the exit action.
            exitSent |= "com.qianxun.tvremotecontrol.intent.action.exit_app".equals(sent.getAction());
        }
        assertTrue(exitSent);
    }

    @Test
    public void choosingAModeStoresItAndSwitchesTheRemotePage() throws Exception {
        MainActivity activity = launch().get();
        activity.findViewById(R.id.changeMode).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mode_container).getVisibility());

        activity.findViewById(R.id.mouse_mode_container).performClick();

        // After picking the mouse container, the store holds mode 1.
        assertEquals(1, SettingsStore.getRemoteMode(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.point_control_view).getVisibility());
        // Accepts either GONE or INVISIBLE for the circle control.
        assertTrue(activity.findViewById(R.id.circleControlView).getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.mode_container).getVisibility());
    }

    @Test
    public void aFailedSplashAdOpensTheMainScreenOnceUnlessAnAdStillArrives() throws Exception {
        PhoneWifi.useLoopback(RuntimeEnvironment.getApplication());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The callback is built directly around the welcome screen, so its calls can be ordered by
        // hand: a failure first, then a received ad.
        AdSplashCallback ads = new AdSplashCallback(welcome);
        ads.onAdFailed(0);
        ads.onAdReceived(0);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        // 4 s is well past the 1 s in which a failure alone starts the main screen, so an ad
        // arriving after the failure must cancel that start.
        assertEquals(null, shadowOf(welcome).getNextStartedActivity());

        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        new AdSplashCallback(welcome).onAdFailed(0);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A failure with no ad after it opens the main screen within 1 s.
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // getNextStartedActivity took the first intent, so null after 3 s more means no second
        // start was queued.
        assertEquals(null, shadowOf(welcome).getNextStartedActivity());
    }
}
