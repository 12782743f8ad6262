/*
 * Checks the search screen reached from the top videos tab. The search helper clicks the second
 * tab, types a word and fires the search action, then builds SearchActivity from the intent the
 * main screen started. One test waits for four results, checks the count text and the first row,
 * and expects a row click to open the detail screen for video 101. It then expects the second
 * row's play button to make the TvBox play video 102. The other test searches a person's name with
 * the linked package installed, and expects a view intent to that person's page and the search
 * screen finishing.
 */
package com.mirazo.tvremotecontrol;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mirazo.tvremotecontrol.views.VideoListItemView;
import com.qianxun.tvremotecontrol.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.TvBox;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private TvBox box;

    @After
    public void tearDown() {
        AppHarness.releaseConnectionAndStop(box);
    }

    /** Types the word in the top videos tab's search box and opens the search screen it starts. */
    private SearchActivity search(MainActivity main, String word) throws Exception {
        main.tabViews[1].performClick();
        // The tab click's work is posted to the main looper; idling runs it before the search box
        // is looked up.
        shadowOf(getMainLooper()).idle();
        EditText box = (EditText) main.findViewById(R.id.searchEditText);
        box.setText(word);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return Robolectric.buildActivity(SearchActivity.class, AppHarness.nextStarted(main, SearchActivity.class))
                .setup().get();
    }

    @Test
    public void resultsPageInAndRowsOpenTheDetailOrPlayOnTheTv() throws Exception {
        AppHarness.content();
        box = new TvBox("Living room", "127.0.0.61").start();
        SearchActivity activity = search(AppHarness.launchConnected(box.host), "r");
        ListView list = (ListView) activity.findViewById(R.id.listView);
        AppHarness.runUntil(() -> list.getAdapter().getCount() == 4);
        assertEquals(activity.getString(R.string.format_search_result_count, 4), ((TextView) activity.findViewById(R.id.searchCountTextView)).getText().toString());
        // Idles again so the list lays out its rows before getChildAt reads them.
        shadowOf(getMainLooper()).idle();
        VideoListItemView first = (VideoListItemView) list.getChildAt(0);
        assertEquals("Harbour Lights", first.titleView.getText().toString());

        list.performItemClick(first, 0, 0);
        // A one-slot array lets the lambda store the intent it found, since a lambda can only
        // capture effectively final locals.
        Intent[] detail = new Intent[1];
        AppHarness.runUntil(() -> (detail[0] = AppHarness.nextStarted(activity, VideoDetailActivity.class)) != null);
        assertEquals(101, detail[0].getIntExtra("video_id", 0));

        ((VideoListItemView) list.getChildAt(1)).playBtnView.performClick();
        AppHarness.runUntil(() -> "102".equals(String.valueOf(box.playback.get("video_id"))));
    }

    @Test
    public void aPeopleResultOpensThePeopleLink() throws Exception {
        AppHarness.content();
        PackageInfo kankan = new PackageInfo();
        kankan.packageName = "com.qianxun.kankan";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(kankan);
        SearchActivity activity = search(AppHarness.launchMain().get(), "Ada Field");
        Intent[] opened = new Intent[1];
        AppHarness.runUntil(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        assertEquals("truecolor-kankan://people/11/detail", opened[0].getDataString());
        assertTrue(activity.isFinishing());
    }
}
