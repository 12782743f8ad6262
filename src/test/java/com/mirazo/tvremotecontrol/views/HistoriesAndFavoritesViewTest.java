/*
 * Checks the histories-and-favorites tab of MainActivity, which merges what the connected TvBox
 * reports with play records and cloud favorites read from the phone's own video content providers.
 * The main test fills both sides, reads the rendered rows as title-bar-second-line strings and
 * polls until they match, covering order, duplicates, deleted entries, clearing the TV's favorites
 * after a confirm dialog, opening a row's detail screen and the view without a TV. The last test
 * checks that PlayRecordLoader keeps a millisecond play date whole.
 */
package com.mirazo.tvremotecontrol.views;

import static com.mirazo.tvremotecontrol.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.client.sdk.PlayRecordLoader;
import com.mirazo.tvremotecontrol.AppHarness;
import com.mirazo.tvremotecontrol.MainActivity;
import com.mirazo.tvremotecontrol.VideoDetailActivity;
import com.mirazo.tvremotecontrol.connection.ConnectionHolder;
import com.mirazo.tvremotecontrol.utils.DurationFormatter;
import com.qianxun.tvremotecontrol.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.TvBox;
import standin.VideoDataProvider;

@RunWith(RobolectricTestRunner.class)
public class HistoriesAndFavoritesViewTest {
    private TvBox box;

    @After
    public void tearDown() {
        AppHarness.releaseConnectionAndStop(box);
    }

    /**
     * Builds ContentValues from alternating key and value arguments, so the count must be even;
     * Integer values are put as integers and every other value is cast to String, which is why a
     * Long has to be put separately, as the last test does.
     */
    private static ContentValues record(Object... pairs) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof Integer) {
                v.put((String) pairs[i], (Integer) pairs[i + 1]);
            } else {
                v.put((String) pairs[i], (String) pairs[i + 1]);
            }
        }
        return v;
    }

    /** Each row's title and second line, once the list shows that many rows. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        // Children without a title view are left out, so only item rows are compared.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.titleTextView) != null) {
                rows.add(((TextView) row.findViewById(R.id.titleTextView)).getText() + " | "
                        + ((TextView) row.findViewById(R.id.line2TextView)).getText());
            }
        }
        return rows;
    }

    @Test
    public void tabMergesTheTvListsWithTheLocalRecordsClearsTheTvListAndOpensTheDetail() throws Exception {
        AppHarness.content();
        box = new TvBox("Living room", "127.0.0.71").start();
        // The TV stores episode_index 1 and last_position 600000; the row expects episode 2 and
        // formatDuration(600), so the index is shown plus one and the position divided by 1000.
        box.histories.add(JSON.parseObject("{\"video_id\":201,\"video_type\":\"tv\",\"title\":\"City Clinic\",\"episode_index\":1,\"last_position\":600000}"));
        // A favorite's duration is passed to formatDuration as it stands: 7080 in, 7080 out.
        box.favorites.add(JSON.parseObject("{\"video_id\":101,\"video_type\":\"movie\",\"title\":\"Harbour Lights\",\"duration\":7080}"));
        // A phone app's records; the TV's entry for the same video comes first and stands alone.
        VideoDataProvider.install("com.qianxun.kankan", 40, "com.qianxun.kankan.videodataprovider")
                .add("play_record", record("video_id", 201, "video_type", "tv", "title", "City Clinic", "image_url", "http://api.media.example/images/201.png",
                        "episode_index", 0, "last_position", 1000, "last_play_date", 300))
                .add("play_record", record("video_id", 102, "video_type", "movie", "title", "Paper Kites", "image_url", "http://api.media.example/images/102.png",
                        "last_position", 95000, "last_play_date", 200))
                .add("video_cloud", record("video_id", 104, "video_type", "movie", "title", "Grey Morning", "image_url", "http://api.media.example/images/104.png",
                        "extra_info", 95, "time_stamp", 2))
                .add("video_cloud", record("video_id", 102, "title", "Paper Kites", "image_url", "http://api.media.example/images/102.png", "delete_mark", 1));
        // A pad app's record, whose title comes from its video_info table.
        VideoDataProvider.install("com.qianxun.apad", 40, "com.qianxun.apad.videodata")
                .add("play_record", record("video_id", 103, "last_position", 30000, "last_play_date", 100))
                .add("video_info", record("video_id", 103, "video_type", "movie", "title", "Harbour Lights Returns", "image_url", "http://api.media.example/images/103.png"));
        MainActivity main = AppHarness.launchConnected(box.host);
        // The tab asks the TV for its lists, so the test waits until the box holds the link and
        // the connection reports it.
        waitFor(() -> box.linked() && ConnectionHolder.getInstance(main).getConnection().isRemoteConnected());

        main.findViewById(R.id.tabHistoriesAndFavorites).performClick();
        ListView list = (ListView) main.findViewById(R.id.listView);
        String movie = main.getString(R.string.format_play_history_movie);
        // Expected order: the TV's entry first, then local records with the later last_play_date
        // first, 200 before 100; the local 201 record (episode 0, position 1000) is dropped for
        // the TV's, and 95000 and 30000 show as 95 and 30 seconds.
        List<String> histories = List.of(
                "City Clinic | " + String.format(main.getString(R.string.format_play_history_tv), 2, DurationFormatter.formatDuration(main, 600)),
                "Paper Kites | " + String.format(movie, DurationFormatter.formatDuration(main, 95)),
                "Harbour Lights Returns | " + String.format(movie, DurationFormatter.formatDuration(main, 30)));
        // Rows appear only after the TV and provider loads finish, so the comparison is polled.
        waitFor(() -> rows(list).equals(histories));

        main.findViewById(R.id.favoritesSegmentButton).performClick();
        String duration = main.getString(R.string.prefix_movie_duration);
        // Favorites list the TV's movie with its 7080 duration, then Grey Morning whose extra_info
        // 95 is shown as its duration; the Paper Kites cloud row with delete_mark 1 is not listed.
        waitFor(() -> rows(list).equals(List.of("Harbour Lights | " + duration + DurationFormatter.formatDuration(main, 7080),
                "Grey Morning | " + duration + DurationFormatter.formatDuration(main, 95))));

        // Clearing asks first, empties the TV's favorites and leaves the phone's own.
        main.findViewById(R.id.emptyButton).performClick();
        // The confirmation is the latest dialog shown, and it must carry the clear-favorites title
        // before OK is pressed.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.dialog_title_clear_favorites),
                ((TextView) ask.findViewById(R.id.titleTextView)).getText().toString());
        ask.findViewById(R.id.okButton).performClick();
        waitFor(() -> box.favorites.isEmpty()
                && rows(list).equals(List.of("Grey Morning | " + duration + DurationFormatter.formatDuration(main, 95))));
        // The dialog is gone once the clearing has gone through.
        assertTrue(!ask.isShowing());

        // A row opens its video's detail.
        main.findViewById(R.id.historiesSegmentButton).performClick();
        waitFor(() -> rows(list).equals(histories));
        // Row 1 is Paper Kites, a record only the phone has, so the detail intent must carry
        // video_id 102.
        list.performItemClick(list.getChildAt(1), 1, 0);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(102, detail.getIntExtra("video_id", 0));

        // Without the TV link the page shows the phone's own records.
        ConnectionHolder.getInstance(main).releaseConnection();
        main.findViewById(R.id.favoritesSegmentButton).performClick();
        // With no TV the favorites come only from the phone's cloud table, so Grey Morning
        // remains.
        waitFor(() -> rows(list).equals(List.of("Grey Morning | " + duration + DurationFormatter.formatDuration(main, 95))));
    }

    @Test
    public void aPlayDateInMillisecondsIsReadWhole() {
        ContentValues played = record("video_id", 102, "title", "Paper Kites", "image_url", "http://api.media.example/images/102.png");
        // 1418000000000 is beyond the int maximum of 2147483647, so it is put as a Long apart from
        // record, which only takes Integer and String.
        played.put("last_play_date", 1418000000000L);
        VideoDataProvider.install("com.qianxun.kankan", 40, "com.qianxun.kankan.videodataprovider").add("play_record", played);
        // The loader must read the column as a long; cut to an int, the same number could not come
        // back.
        assertEquals(1418000000000L, PlayRecordLoader.loadAllPlayRecords(RuntimeEnvironment.getApplication()).get(0).lastPlayDate);
    }
}
