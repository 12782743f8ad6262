/*
 * Drives MainActivity and ScanActivity against a TvBox on the test host to check how the app finds
 * a box, loses it, is pointed back at it, and reacts to messages the box pushes. Each test starts
 * its own box and activity, and tearDown passes both fields to AppHarness.stopAndClose, so they
 * are closed even when an assertion fails. Waiting is done with runUntil polling a condition
 * rather than fixed sleeps, except for the gap after the sub client closes.
 */
package com.mirazo.tvremotecontrol;

import static com.mirazo.tvremotecontrol.AppHarness.runUntil;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qianxun.tvremotecontrol.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.TvBox;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {
    /**
     * Reassigned when the tab test starts a second box, so tearDown stops whichever box was
     * started last.
     */
    private TvBox box;
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() throws Exception {
        AppHarness.stopAndClose(box, main);
    }

    /** The app opens with the box on the network and waits until the title names it. */
    private MainActivity launchConnected() throws Exception {
        // This name is what waitUntilConnectedTo looks for in the title, so the two strings must
        // stay equal.
        box = new TvBox("Living room").start();
        main = AppHarness.launchMain();
        MainActivity activity = main.get();
        AppHarness.waitUntilConnectedTo(activity, "Living room");
        return activity;
    }

    /** Presses and releases a key of the remote page as a finger does. */
    private static void press(View key) {
        // Both events share the down time t and the up event is stamped 50 ms later, so the key
        // sees one short tap rather than two separate gestures.
        long t = SystemClock.uptimeMillis();
        key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void withNoTvTheTitleGoesFromScanningToNotFound() throws Exception {
        // No TvBox is started here, so the scan has nothing to find.
        main = AppHarness.launchMain();
        MainActivity activity = main.get();
        TextView title = (TextView) activity.findViewById(R.id.titlebarTitleTextView);
        // Read right after launch, before runUntil lets the scan report anything, so this is the
        // first title shown.
        assertEquals(activity.getString(R.string.scanning), title.getText().toString());
        runUntil(() -> title.getText().toString().equals(activity.getString(R.string.scanning_not_found)));
    }

    @Test
    public void mainScreenConnectsToTheTvFoundAndShowsWhatItPlays() throws Exception {
        MainActivity activity = launchConnected();
        assertTrue(box.linked());

        View bar = activity.findViewById(R.id.videoPlayingBar);
        // The bar only reacts to a state the box sends, so the state is filled in before
        // sendPlaybackState pushes it.
        box.playback.put("video_id", "12");
        box.playback.put("title", "Sea");
        box.sendPlaybackState();
        runUntil(() -> bar.getVisibility() == View.VISIBLE);
        assertEquals("Sea", ((TextView) bar.findViewById(R.id.videoTitleTextView)).getText().toString());
    }

    @Test
    public void tabsHideWhenTheTvIsLostAndShowWhenItIsPickedAgain() throws Exception {
        MainActivity activity = launchConnected();
        View topVideos = activity.tabViews[1];
        View histories = activity.tabViews[2];
        TextView title = (TextView) activity.findViewById(R.id.titlebarTitleTextView);

        // Stopping the box takes it off the network; both link-dependent tabs must go and the
        // title must fall back to the not-found text.
        box.stop();
        runUntil(() -> topVideos.getVisibility() == View.GONE && histories.getVisibility() == View.GONE);
        assertEquals(activity.getString(R.string.scanning_not_found), title.getText().toString());

        // The box is back; the user taps the title, picks it in the list and returns.
        box = new TvBox("Living room").start();
        // The click only queues an intent under Robolectric, so ScanActivity is built from that
        // intent by hand.
        activity.findViewById(R.id.titlebarStatusLayout).performClick();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ViewGroup list = (ViewGroup) scan.findViewById(R.id.devicesListContainer);
        // Exactly one row is expected, the box just restarted.
        runUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        // Picking a row must finish the scan screen.
        assertTrue(scan.isFinishing());
        // Pausing and resuming the main activity reproduces the return from the scan screen.
        main.pause().resume();

        runUntil(() -> topVideos.getVisibility() == View.VISIBLE && histories.getVisibility() == View.VISIBLE);
        // The connected text and the box name are joined with nothing between them.
        assertEquals(activity.getString(R.string.connected) + "Living room", title.getText().toString());
    }

    @Test
    public void tvMessagesShowTheConflictOpenTheNoticeAndLendKeysToTheSdkApp() throws Exception {
        MainActivity activity = launchConnected();

        box.sendLoginConflict();
        // ShadowAlertDialog remembers the latest dialog shown, so polling for non-null waits until
        // the conflict dialog is up.
        runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog conflict = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(conflict.isShowing());
        conflict.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the dismissal posted by the button click run before isShowing is checked.
        shadowOf(getMainLooper()).idle();
        assertTrue(!conflict.isShowing());

        box.sendNotice("http://tvremote.example/notice.html");
        // Peek leaves the intent queued so getNextStartedActivity can take it on the next line.
        runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://tvremote.example/notice.html", web.getStringExtra("url"));

        View home = activity.findViewById(R.id.homeButton);
        box.openSubClient("game");
        runUntil(box::subClientLinked);
        press(home);
        // One press is a down and an up, so two entries mean the whole press went to the sub
        // client.
        runUntil(() -> box.subClientKeys.size() == 2);
        box.closeSubClient("game");
        // A fixed 300 ms wait gives the app time to handle the close before the next press is
        // sent.
        Thread.sleep(300);
        press(home);
        runUntil(() -> box.keys.size() == 2);
        // The second press reaches the box as two entries; the one at index 1 must carry the home
        // code.
        assertEquals(KeyEvent.KEYCODE_HOME, box.keys.get(1).keyCode);
        // Still two, so nothing of the second press went to the closed sub client.
        assertEquals(2, box.subClientKeys.size());
    }
}
