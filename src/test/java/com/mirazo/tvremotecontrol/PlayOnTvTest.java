/*
 * Checks that the history list, the video detail screen and a channel list each ask the linked
 * TvBox to play a video, and that with the link released a tap sends nothing and shows the
 * disconnected toast. The box is filled with two history entries before the app connects, and
 * playing() waits for each request and clears the box's playback map, so each step only sees the
 * request it caused.
 */
package com.mirazo.tvremotecontrol;

import static com.mirazo.tvremotecontrol.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.mirazo.tvremotecontrol.connection.ConnectionHolder;
import com.mirazo.tvremotecontrol.service.types.VideoInfo;
import com.qianxun.tvremotecontrol.R;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.TvBox;

@RunWith(RobolectricTestRunner.class)
public class PlayOnTvTest {
    private TvBox box;

    @After
    public void tearDown() {
        AppHarness.releaseConnectionAndStop(box);
    }

    /** Waits until the TV plays the video, and returns what it was asked to play. */
    private Map<String, Object> playing(String videoId) throws Exception {
        // The box fills playback when the app asks it to play, so waiting on video_id waits for
        // that request.
        waitFor(() -> videoId.equals(box.playback.get("video_id")));
        // Copied before clearing, so the caller keeps the request while the next wait and the
        // final check start from an empty map.
        Map<String, Object> asked = Map.copyOf(box.playback);
        box.playback.clear();
        return asked;
    }

    @Test
    public void historyRowDetailAndChannelScreensPlayTheVideoOnTheTvAndSayWhenItIsNotLinked() throws Exception {
        AppHarness.content();
        box = new TvBox("Living room", "127.0.0.71").start();
        // Entries are put on the box before launch, so the list loads them from the box after the
        // link is up.
        box.histories.add(JSON.parseObject("{\"video_id\":201,\"video_type\":\"tv\",\"title\":\"City Clinic\",\"episode_index\":2,\"last_position\":600000}"));
        box.histories.add(JSON.parseObject("{\"video_id\":104,\"video_type\":\"movie\",\"title\":\"Grey Morning\"}"));
        MainActivity main = AppHarness.launchConnected(box.host);
        // Waits for both ends: the box sees the link and the app's connection reports the remote
        // as connected.
        waitFor(() -> box.linked() && ConnectionHolder.getInstance(main).getConnection().isRemoteConnected());

        // A history row's play button plays it at its episode and position.
        main.findViewById(R.id.tabHistoriesAndFavorites).performClick();
        ListView list = (ListView) main.findViewById(R.id.listView);
        waitFor(() -> list.getChildCount() == 2 && list.getChildAt(0).findViewById(R.id.playButton) != null);
        list.getChildAt(0).findViewById(R.id.playButton).performClick();
        Map<String, Object> asked = playing("201");
        assertEquals("tv", asked.get("video_type"));
        // The entry's numeric episode_index 2 and last_position 600000 reach the box as the
        // strings "2" and "600000".
        assertEquals("2", asked.get("episode_id"));
        assertEquals("600000", asked.get("offset"));

        // The detail's play button.
        list.performItemClick(list.getChildAt(1), 1, 0);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        VideoDetailActivity detail = AppHarness.follow(main, VideoDetailActivity.class).get();
        detail.findViewById(R.id.playButton).performClick();
        playing("104");

        // A channel row (the subtitle line of the top videos opens the channels).
        main.findViewById(R.id.tabTopVideos).performClick();
        waitFor(() -> main.findViewById(R.id.subtitleLine) != null);
        main.findViewById(R.id.subtitleLine).performClick();
        ChannelsActivity channels = AppHarness.follow(main, ChannelsActivity.class).get();
        // Rows load after the screen opens, so it waits until the current page's adapter holds a
        // VideoInfo at position 0 before tapping a row.
        waitFor(() -> channels.currentIndex >= 0 && channels.pageAdapters[channels.currentIndex] != null
                && channels.pageAdapters[channels.currentIndex].getItem(0) instanceof VideoInfo);
        ListView rows = (ListView) channels.findViewById(R.id.view_pager_video_list_view);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // The first row of the channel page is video 101.
        playing("101");

        // Without the link nothing is sent and the screen says so.
        ConnectionHolder.getInstance(main).releaseConnection();
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertEquals(main.getString(R.string.disconnected), ShadowToast.getTextOfLatestToast());
        // playing() cleared the map, so any video_id here would come from the tap above.
        assertFalse(box.playback.containsKey("video_id"));
    }
}
