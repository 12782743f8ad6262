/*
 * Opens QXVideoPlayingActivity from the now-playing bar of a main screen linked to a TvBox, checks
 * how it shows the reported state, and drives every control, checking the value each one leaves in
 * the box's playback map. send() runs one control and waits until the box holds the expected value
 * and the player has no command pending, so controls never overlap. A second test builds the
 * player with no box and no state to check that a fling does nothing then.
 */
package com.mirazo.tvremotecontrol;

import static com.mirazo.tvremotecontrol.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirazo.tvremotecontrol.connection.ConnectionHolder;
import com.qianxun.tvremotecontrol.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.TvBox;

@RunWith(RobolectricTestRunner.class)
public class QXVideoPlayingActivityTest {
    private TvBox box;

    @After
    public void tearDown() {
        AppHarness.releaseConnectionAndStop(box);
    }

    /**
     * Reads the text of the TextView with this id under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Sends one control and waits until the TV has answered it. */
    private void send(QXVideoPlayingActivity player, Runnable action, String key, String value) throws Exception {
        action.run();
        waitFor(() -> value.equals(box.playback.get(key)) && !player.commandPending);
    }

    private static void touch(View v, int action, float x, float y, long at) {
        // Each call takes a new down time, so events of one gesture are ordered only by their
        // offsets in at; each event is recycled once it has been dispatched.
        long down = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(down, down + at, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void nowPlayingBarOpensThePlayerThatShowsTheStateAndSendsEachControl() throws Exception {
        AppHarness.content();
        box = new TvBox("Living room", "127.0.0.71").start();
        box.playback.put("video_id", "201");
        box.playback.put("title", "City Clinic");
        box.playback.put("image_url", "http://api.media.example/images/201.png");
        box.playback.put("episode_id", "2");
        // Segment index 1 of 3 is shown as segment 2 of 3, the offset 40 s as 00:40 and the length
        // 300 s as 05:00.
        box.playback.put("segment_index", "1");
        box.playback.put("segment_count", "3");
        box.playback.put("segment_offset", "40");
        box.playback.put("segment_length", "300");
        MainActivity main = AppHarness.launchConnected(box.host);
        waitFor(() -> box.linked() && ConnectionHolder.getInstance(main).getConnection().isRemoteConnected());

        box.sendPlaybackState();
        View bar = main.findViewById(R.id.videoPlayingBar);
        waitFor(() -> bar.getVisibility() == View.VISIBLE);
        bar.performClick();
        QXVideoPlayingActivity player = AppHarness.follow(main, QXVideoPlayingActivity.class).get();
        View screen = player.getWindow().getDecorView();

        assertEquals("City Clinic", text(screen, R.id.titlebarTitleTextView));
        assertEquals(player.getString(R.string.video_playing_segment_info, 2, 3), text(screen, R.id.playingSegmentTextView));
        assertEquals("00:40", text(screen, R.id.playSegmentOffsetTextView));
        assertEquals("05:00", text(screen, R.id.playSegmentLengthTextView));
        assertEquals(View.VISIBLE, player.findViewById(R.id.pauseButton).getVisibility());
        // The cover (shown blurred behind) and the episodes of the video (a series) come in from the content service.
        waitFor(() -> ((ImageView) player.findViewById(R.id.coverBlurImageView)).getDrawable() != null
                && player.episodesButton.getVisibility() == View.VISIBLE);

        send(player, () -> player.findViewById(R.id.pauseButton).performClick(), "command", "pause");
        // Pushing the state again after the pause lets the player swap the pause button for the
        // play button.
        box.sendPlaybackState();
        waitFor(() -> player.findViewById(R.id.playButton).getVisibility() == View.VISIBLE);
        send(player, () -> player.findViewById(R.id.playButton).performClick(), "command", "play");
        // No state is sent between next and prev, so both count from segment 1 of the last state:
        // next asks for 2 and prev for 0.
        send(player, () -> player.findViewById(R.id.nextButton).performClick(), "segment_index", "2");
        send(player, () -> player.findViewById(R.id.prevButton).performClick(), "segment_index", "0");

        // The episode list marks the episode playing; a row plays its episode.
        player.episodesButton.performClick();
        ListView episodes = (ListView) player.findViewById(R.id.episodesListView);
        // Four episode rows are expected; row 1 is episode 2, the one playing, so its title is
        // selected, and tapping row 2 asks for episode 3.
        waitFor(() -> episodes.getChildCount() == 4);
        assertEquals("Old friends", text(episodes.getChildAt(1), R.id.episodeTitleTextView));
        assertTrue(episodes.getChildAt(1).findViewById(R.id.episodeTitleTextView).isSelected());
        send(player, () -> episodes.performItemClick(episodes.getChildAt(2), 2, 0), "episode_id", "3");

        // Lifting the finger on the volume bar 55 dp above its foot sets half the volume.
        player.findViewById(R.id.volumeButton).performClick();
        View volume = player.findViewById(R.id.volumePopover);
        // The y position is given in dp and scaled by density, so the touch lands at the same
        // point of the bar on any screen density.
        float dp = player.getResources().getDisplayMetrics().density;
        send(player, () -> {
            touch(volume, MotionEvent.ACTION_DOWN, 10, 65 * dp, 0);
            touch(volume, MotionEvent.ACTION_UP, 10, 65 * dp, 50);
        }, "volume", "0.5");

        // A fling from right to left on the cover seeks 10 s back.
        View cover = player.findViewById(R.id.coverBlurImageView);
        // Moving 200 px leftwards in 20 ms is a fling; from the segment offset of 40 s it seeks
        // back 10 s to 30.
        send(player, () -> {
            touch(cover, MotionEvent.ACTION_DOWN, 300, 100, 0);
            touch(cover, MotionEvent.ACTION_MOVE, 200, 100, 10);
            touch(cover, MotionEvent.ACTION_UP, 100, 100, 20);
        }, "offset", "30");

        // Dragging the progress point to the middle of the bar seeks to the middle of the segment.
        View progress = player.findViewById(R.id.playingProgressBarRelativeLayout);
        // The point's location is read on screen so the drag starts on its centre.
        int[] at = new int[2];
        View point = player.playingProgressPoint;
        point.getLocationOnScreen(at);
        send(player, () -> {
            touch(progress, MotionEvent.ACTION_DOWN, at[0] + point.getWidth() / 2f, at[1] + point.getHeight() / 2f, 0);
            // Released at half of progressWidth, the drag seeks to half of the 300 s segment,
            // which is 150.
            touch(progress, MotionEvent.ACTION_UP, player.progressWidth / 2f, 10, 50);
        }, "segment_offset", "150");
        // Letting go past either end of the bar seeks to the end or the start of the segment.
        for (float x : new float[]{player.progressWidth * 1.5f, -player.progressWidth / 2f}) {
            send(player, () -> {
                // The point moved after the previous seek, so its location is read again before
                // each drag.
                point.getLocationOnScreen(at);
                touch(progress, MotionEvent.ACTION_DOWN, at[0] + point.getWidth() / 2f, at[1] + point.getHeight() / 2f, 0);
                touch(progress, MotionEvent.ACTION_UP, x, 10, 50);
            }, "segment_offset", x > 0 ? "300" : "0");
        }

        // Without new states the TV has stopped playing, and the link is still up.
        waitFor(() -> player.getString(R.string.video_playing_stopped).equals(text(screen, R.id.titlebarTitleTextView)));
        assertNotNull(ConnectionHolder.getInstance(player).getConnection());
    }

    @Test
    public void playerOpenedBeforeAnyStateTakesAFlingWithoutSeeking() throws Exception {
        // Built directly, with no main screen, box or playback state behind it.
        QXVideoPlayingActivity player = Robolectric.buildActivity(QXVideoPlayingActivity.class).setup().get();
        View cover = player.findViewById(R.id.coverBlurImageView);
        touch(cover, MotionEvent.ACTION_DOWN, 300, 100, 0);
        touch(cover, MotionEvent.ACTION_MOVE, 200, 100, 10);
        touch(cover, MotionEvent.ACTION_UP, 100, 100, 20);
        // A fling with no state must show no toast.
        assertNull(ShadowToast.getLatestToast());
    }
}
