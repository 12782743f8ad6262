/*
 * Tests ChannelsActivity, opened from the top-videos tab's subtitle line, against catalogues
 * served by ContentService. The helpers read the activity's package-visible state directly:
 * pageHolders for each page's list or grid, listAdapters for each page's load state, and orderBar,
 * currentType and currentOrder. The tests cover loading page by page, an empty channel, a failed
 * load retried by tapping its error row, and order and display mode kept in SettingsStore for the
 * next open. They also cover the filter popup and playing a row on a TvBox. Long waits use
 * runUntil because loads run on real threads.
 */
package com.mirazo.tvremotecontrol;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mirazo.tvremotecontrol.service.types.VideoInfo;
import com.mirazo.tvremotecontrol.utils.SettingsStore;
import com.mirazo.tvremotecontrol.widget.ListErrorItemView;
import com.mirazo.tvremotecontrol.widget.VideoItemView;
import com.qianxun.tvremotecontrol.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ContentService;
import standin.TvBox;

@RunWith(RobolectricTestRunner.class)
public class ChannelsActivityTest {

    /** Opens the channels screen from the top videos tab's subtitle line, as the app does. */
    private static ChannelsActivity open() throws Exception {
        // Each call launches a fresh main screen, with the per-process reset that launchMain
        // performs.
        return open(AppHarness.launchMain().get());
    }

    private static ChannelsActivity open(MainActivity main) throws Exception {
        // Index 1 is the top-videos tab. Idling applies the tab switch before subtitleLine is
        // tapped.
        main.tabViews[1].performClick();
        shadowOf(getMainLooper()).idle();
        main.findViewById(R.id.subtitleLine).performClick();
        return Robolectric.buildActivity(ChannelsActivity.class, AppHarness.nextStarted(main, ChannelsActivity.class))
                .setup().get();
    }

    /** The ids of the videos the page's list or grid shows now. */
    private static List<Integer> shown(ChannelsActivity activity, int page) {
        List<Integer> ids = new ArrayList<Integer>();
        // orderBar.displayMode 1 selects the page's grid, and any other value selects its list.
        // Adapter items that are not VideoInfo, such as loading, empty or error rows, are skipped.
        AbsListView view = activity.orderBar.displayMode == 1 ? activity.pageHolders[page].videoGridView
                : activity.pageHolders[page].videoListView;
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            if (view.getAdapter().getItem(i) instanceof VideoInfo) {
                ids.add(((VideoInfo) view.getAdapter().getItem(i)).id);
            }
        }
        return ids;
    }

    private static View row(ChannelsActivity activity, int page, int position) {
        AbsListView view = activity.pageHolders[page].videoListView;
        // Asks the adapter for a fresh view of the item now at position, with no recycled view,
        // always from the list.
        return view.getAdapter().getView(position, null, view);
    }

    private static void selectTab(ChannelsActivity activity, int index) {
        ((ViewGroup) ((ViewGroup) activity.categoryBar).getChildAt(0)).getChildAt(index).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void channelPagesLoadPageByPageShowNoVideosAndRetryAfterAnError() throws Exception {
        JSONObject catalogue = JSON.parseObject(new String(Files.readAllBytes(new File("stubs/catalogue.json").toPath()),
                StandardCharsets.UTF_8));
        // An avg_score that is not a number is expected to make the cartoon channel's load fail.
        // The test later replaces it with 7.5 to let the retry succeed.
        JSONObject cartoon = JSON.parseObject("{\"id\": 401, \"type\": \"cartoon\", \"title\": \"Moon Cat\", "
                + "\"image\": \"http://api.media.example/images/401.png\", \"avg_score\": \"broken\"}");
        catalogue.getJSONArray("videos").add(cartoon);
        // The edited catalogue goes to a temp file, so the stubs file stays untouched for the
        // other tests.
        File file = File.createTempFile("catalogue", ".json");
        Files.write(file.toPath(), catalogue.toJSONString().getBytes(StandardCharsets.UTF_8));
        ContentService.install(file);

        ChannelsActivity activity = open();
        assertEquals(5, ((ViewGroup) ((ViewGroup) activity.categoryBar).getChildAt(0)).getChildCount());
        assertEquals(0, activity.currentIndex);
        AppHarness.runUntil(() -> shown(activity, 0).size() == 3);
        AbsListView list = activity.pageHolders[0].videoListView;
        // The first load shows three videos. Moving the selection to position 3, past the last
        // loaded row, makes the list fetch the next page, which adds 104.
        list.setSelection(3);
        AppHarness.runUntil(() -> shown(activity, 0).size() == 4);
        assertEquals(List.of(101, 102, 103, 104), shown(activity, 0));

        selectTab(activity, 4);
        assertEquals("sport", activity.currentType);
        // Page 4 ends in state 0 with a single row showing the no_video_list text. The test treats
        // this state as loaded but empty.
        AppHarness.runUntil(() -> activity.listAdapters[4].state == 0);
        assertEquals(activity.getString(R.string.no_video_list),
                ((TextView) row(activity, 4, 0).findViewById(R.id.item_text)).getText().toString());

        selectTab(activity, 2);
        // Page 2 reaches state 2 and its only row is a ListErrorItemView, which the test treats as
        // the failed load.
        AppHarness.runUntil(() -> activity.listAdapters[2].state == 2);
        View error = row(activity, 2, 0);
        assertTrue(error instanceof ListErrorItemView);
        // The score is repaired and the catalogue reinstalled before tapping the error row, so the
        // retried load succeeds and shows only 401.
        cartoon.put("avg_score", 7.5);
        Files.write(file.toPath(), catalogue.toJSONString().getBytes(StandardCharsets.UTF_8));
        ContentService.install(file);
        error.performClick();
        AppHarness.runUntil(() -> shown(activity, 2).size() == 1);
        assertEquals(List.of(401), shown(activity, 2));
    }

    @Test
    public void orderAndModeReloadTheShownPageAndComeBackWithTheChannelOnTheNextStart() throws Exception {
        AppHarness.content();
        ChannelsActivity activity = open();
        AppHarness.runUntil(() -> shown(activity, 0).size() == 3);

        activity.findViewById(R.id.order_hot).performClick();
        // Hot order reloads the shown page and reorders it to 102, 101, 104, while the channel and
        // pager position stay on page 0.
        AppHarness.runUntil(() -> shown(activity, 0).equals(List.of(102, 101, 104)));
        assertEquals(0, activity.currentIndex);
        assertEquals("movie", activity.currentType);
        // The channel is saved at once, which is what the second open at the end reads back.
        assertEquals("movie", SettingsStore.getLastChannelType(activity));
        assertEquals(0, activity.videoPager.getCurrentItem());

        activity.findViewById(R.id.display_mode).performClick();
        // Gives the mode switch one second of looper time before the grid's visibility is checked.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.pageHolders[0].videoGridView.getVisibility());
        assertEquals(List.of(102, 101, 104), shown(activity, 0).subList(0, 3));
        // Grid mode is saved as toplist style 1.
        assertEquals(1, SettingsStore.getSettingToplistStyle(activity));
        selectTab(activity, 4);
        // Rate order is chosen on the sport page, then tab 1 becomes the last channel before the
        // screen finishes.
        activity.findViewById(R.id.order_rate).performClick();
        assertEquals("sport", activity.currentType);
        assertEquals(4, activity.videoPager.getCurrentItem());
        selectTab(activity, 1);
        activity.finish();

        // The new screen restores its saved state: channel tv on pager page 1, the rate order
        // chosen last as currentOrder 2, grid mode 1, and Movies still as the first tab.
        ChannelsActivity next = open();
        assertEquals("tv", next.currentType);
        assertEquals(1, next.videoPager.getCurrentItem());
        assertEquals(2, next.currentOrder);
        assertEquals(1, next.orderBar.displayMode);
        assertEquals("Movies", ((TextView) ((ViewGroup) ((ViewGroup) next.categoryBar).getChildAt(0)).getChildAt(0)).getText());
    }

    private static View find(View view, String text) {
        // Depth-first search for a TextView whose text matches exactly, returning the first one
        // found.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theFilterPopupShowsYearAreaAndTagRowsAndAChoiceReloadsThePage() throws Exception {
        AppHarness.content();
        ChannelsActivity activity = open();
        AppHarness.runUntil(() -> shown(activity, 0).size() == 3);

        activity.findViewById(R.id.filter).performClick();
        // The popup's rows fill in after it shows, so the wait lasts until the Europe area item
        // exists.
        AppHarness.runUntil(() -> activity.filterPopup != null && activity.filterPopup.isShowing()
                && find(activity.filterPopup.getContentView(), "Europe") != null);
        View rows = activity.filterPopup.getContentView();
        assertTrue(find(rows, "2013") != null && find(rows, "Comedy") != null);

        find(rows, "2014").performClick();
        // Choices combine: year 2014 keeps 101 and 104, and adding Action narrows the page to 101.
        AppHarness.runUntil(() -> shown(activity, 0).equals(List.of(101, 104)));
        find(rows, "Action").performClick();
        AppHarness.runUntil(() -> shown(activity, 0).equals(List.of(101)));
        activity.resetFilters(); // the filters are static: the next test starts without them
    }

    @Test
    public void aRowPlaysOnTheTvAndItsPlayIconOpensTheDetail() throws Exception {
        AppHarness.content();
        // The box listens on its own loopback host, so launchConnected can pick it among boxes
        // that other runs put on the network.
        TvBox box = new TvBox("Living room", "127.0.0.63").start();
        try {
            ChannelsActivity activity = open(AppHarness.launchConnected(box.host));
            AppHarness.runUntil(() -> shown(activity, 0).size() == 3);
            AbsListView list = activity.pageHolders[0].videoListView;
            // A row click plays on the TV: row 1 is video 102, and the box records it under
            // video_id.
            list.performItemClick(row(activity, 0, 1), 1, 0);
            AppHarness.runUntil(() -> "102".equals(String.valueOf(box.playback.get("video_id"))));

            ((VideoItemView) row(activity, 0, 0)).playButton.performClick();
            Intent[] detail = new Intent[1];
            AppHarness.runUntil(() -> (detail[0] = AppHarness.nextStarted(activity, VideoDetailActivity.class)) != null);
            assertEquals(101, detail[0].getIntExtra("video_id", 0));
        } finally {
            // Stops the box even when an assertion fails, since this test has no @After.
            box.stop();
        }
    }
}
