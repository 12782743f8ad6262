/*
 * Tests the cache layer over the content service loaded from stubs/catalogue.json: paged video
 * lists, video info by task id, filter rows and the end-of-list flag. setUp clears every cache and
 * has AppHarness collect three broadcast actions into received, since each cache reports a
 * finished load by broadcast. Tests call a getter, which returns at once with what it holds (null,
 * or a list that fills in later), wait for the matching broadcast, and then read the cache again.
 */
package com.mirazo.tvremotecontrol.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.mirazo.tvremotecontrol.service.types.ApiVideoResult;
import com.mirazo.tvremotecontrol.service.types.VideoInfo;
import com.mirazo.tvremotecontrol.utils.VideoTaskFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.mirazo.tvremotecontrol.AppHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ContentService;

@RunWith(RobolectricTestRunner.class)
public class VideoCachesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Intent> received = new ArrayList<Intent>();

    @Before
    public void setUp() throws Exception {
        ContentService.install(new File("stubs/catalogue.json"));
        // Caches are cleared so that results left by earlier tests cannot answer a request without
        // sending a broadcast.
        CacheManager.clearAll();
        AppHarness.collectBroadcasts(context, received, "get_video_cache", "get_video_info", "get_filter_cache");
    }

    @Test
    public void videoPagesGoToTheRequestThatAskedForThem() throws Exception {
        // The returned list is the object the cache fills: after the broadcast it holds the first
        // page of 3, while the count reports the total of 4.
        ArrayList<VideoInfo> videos = VideoCacheManager.getVideos(context, "movie", 1, -1, null, null);
        assertTrue(AppHarness.awaitBroadcast(received, "get_video_cache").getBooleanExtra("success", false));
        assertEquals(3, videos.size());
        assertEquals(101, videos.get(1).id);
        assertEquals(4, VideoCacheManager.getVideoCount("movie", 1, -1, null, null));

        // A reply under another request id is dropped.
        ApiVideoResult stray = new ApiVideoResult();
        stray.total = 9;
        stray.videos = new VideoInfo[] { new VideoInfo() };
        VideoCacheManager.storeApiResult("movie", 1, -1, null, null, 424242, stray);
        assertEquals(3, videos.size());

        // Refreshing loads the next page into the same list, bringing it to 4 entries with 103
        // last.
        VideoCacheManager.refreshVideos(context, "movie", 1, -1, null, null);
        AppHarness.awaitBroadcast(received, "get_video_cache");
        assertEquals(4, videos.size());
        assertEquals(103, videos.get(3).id);
    }

    @Test
    public void videoInfoReplyIsCachedUnderItsTaskId() throws Exception {
        // start returns the task id, and the finished broadcast carries the same id under task_id
        // so a receiver can match it.
        int taskId = VideoTaskFactory.createVideoInfoTask(context, 201).start();
        Intent done = AppHarness.awaitBroadcast(received, "get_video_info");
        assertEquals(taskId, done.getIntExtra("task_id", -1));
        assertTrue(done.getBooleanExtra("success", false));
        assertEquals("City Clinic", VideoInfoCache.getVideoInfo(201).title);
    }

    @Test
    public void filterRowsLoadAndAnErrorIsAFailure() throws Exception {
        // The first call returns null and starts the load. After the success broadcast the same
        // call returns rows, and "2014" is the first value of the first row.
        assertNull(FilterCacheManager.getFilters(context, "tv"));
        assertTrue(AppHarness.awaitBroadcast(received, "get_filter_cache").getBooleanExtra("success", false));
        assertEquals("2014", FilterCacheManager.getFilters(context, "tv")[0][0].value);

        // An unknown channel still returns null, but its broadcast has success false and repeats
        // the channel under type.
        assertNull(FilterCacheManager.getFilters(context, "no_such_channel"));
        Intent failed = AppHarness.awaitBroadcast(received, "get_filter_cache");
        assertFalse(failed.getBooleanExtra("success", true));
        assertEquals("no_such_channel", failed.getStringExtra("type"));
    }

    @Test
    public void aListEndsOnceEveryVideoOfTheTotalIsLoaded() {
        // The total is 3. The first page brings 2 videos, and 2 < 3 keeps hasMore true. The second
        // page brings 1 more, which reaches 3 and clears it.
        VideoListCache list = new VideoListCache(new CacheKey("movie", 1, -1, null, null));
        ApiVideoResult page = new ApiVideoResult();
        page.total = 3;
        page.videos = new VideoInfo[] { new VideoInfo(), new VideoInfo() };
        // Set to each reply's id before delivery, since a reply is stored under its request id
        // only; the manager test above drops one that does not match.
        list.pendingRequest = 1;
        list.onApiVideoResult(1, page);
        assertTrue(list.hasMore);
        page.videos = new VideoInfo[] { new VideoInfo() };
        list.pendingRequest = 2;
        list.onApiVideoResult(2, page);
        assertFalse(list.hasMore);
    }
}
