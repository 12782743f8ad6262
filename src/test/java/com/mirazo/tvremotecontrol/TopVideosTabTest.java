package com.mirazo.tvremotecontrol;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.qianxun.tvremotecontrol.R;

import java.util.Collections;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ContentService;

@RunWith(RobolectricTestRunner.class)
public class TopVideosTabTest {

    @Test
    public void topVideosTabShowsTheHomeGridAndOpensVideoSearchAndChannels() throws Exception {
        ContentService content = AppHarness.content();
        MainActivity activity = AppHarness.launchMain().get();
        activity.tabViews[1].performClick();
        activity.getFragmentManager().executePendingTransactions();
        GridViewWithHeaderAndFooter grid = (GridViewWithHeaderAndFooter) activity.findViewById(R.id.grid_view);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
        assertEquals(1, grid.getNumColumns());
        AppHarness.waitUntil(() -> grid.getNumColumns() == 3);
        assertEquals(3, grid.getOriginalAdapter().getCount());
        View banner = activity.findViewById(R.id.banner_group);
        assertEquals(View.GONE, banner.getVisibility());

        View first = grid.getOriginalAdapter().getView(0, null, grid);
        assertEquals("Harbour Lights", ((TextView) first.findViewById(R.id.titleTextView)).getText().toString());
        grid.performItemClick(first, 0, 0);
        Intent[] detail = new Intent[1];
        AppHarness.waitUntil(() -> (detail[0] = AppHarness.nextStarted(activity, VideoDetailActivity.class)) != null);
        assertEquals(101, detail[0].getIntExtra("video_id", 0));
        Thread.sleep(300);
        assertEquals(1, Collections.frequency(content.requests, "/video_kankan_tags/v2/api/videos/101"));

        EditText search = (EditText) activity.findViewById(R.id.searchEditText);
        search.setText(" Harbour ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent searching = AppHarness.nextStarted(activity, SearchActivity.class);
        assertEquals("Harbour", searching.getStringExtra("word"));

        activity.findViewById(R.id.subtitleLine).performClick();
        assertNotNull(AppHarness.nextStarted(activity, ChannelsActivity.class));
    }
}
