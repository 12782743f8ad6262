/*
 * Exercises the video detail screen against a catalogue from stubs/catalogue.json. setUp extends
 * it with a 25-episode cartoon and a three-part sport video, writes it to a temp file served by
 * ContentService, and empties VideoInfoCache. Tests open the screen through TvUtils.openDetail
 * followed by AppHarness.follow, as the app's lists do, and check the bound info, people links,
 * the expandable description, episode paging and ordering, related videos and the review strip.
 * Playback tests start a TvBox and launch a connected main screen. awaitPlaying then waits until
 * the box's playback map holds the requested video and episode ids, and tearDown releases the
 * connection and stops the box.
 */
package com.mirazo.tvremotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mirazo.tvremotecontrol.data.VideoInfoCache;
import com.mirazo.tvremotecontrol.service.VideoApi;
import com.mirazo.tvremotecontrol.service.types.VideoInfo;
import com.mirazo.tvremotecontrol.utils.TvUtils;
import com.mirazo.tvremotecontrol.views.detail.VideoInfoView;
import com.mirazo.tvremotecontrol.widget.DoubanItemView;
import com.mirazo.tvremotecontrol.widget.RelatedVideoItemView;
import com.qianxun.tvremotecontrol.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.ContentService;
import standin.TvBox;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {

    private TvBox box;

    /** The catalogue with a cartoon of 25 episodes and a sport video in three parts. */
    @Before
    public void setUp() throws Exception {
        // The base catalogue is parsed into a JSONObject so new videos can be appended to its
        // videos array before it is written back out.
        JSONObject catalogue = JSON.parseObject(new String(Files.readAllBytes(new File("stubs/catalogue.json").toPath()),
                StandardCharsets.UTF_8));
        // Video 501 has only an episodes_count of 25 and a same_comic link; the grid test pages
        // its numbers and follows that link.
        catalogue.getJSONArray("videos").add(JSON.parseObject("{\"id\": 501, \"type\": \"cartoon\", "
                + "\"title\": \"Moon Bunny\", \"description\": \"Rabbits on the moon.\", \"episodes_count\": 25, \"same_comic\": \"http://api.media.example/comics/501\"}"));
        // Video 601 lists three named episodes with ids 61 to 63 and actor id 12.
        catalogue.getJSONArray("videos").add(JSON.parseObject("{\"id\": 601, \"type\": \"sport\", \"title\": \"Cup Final\", "
                + "\"episodes_count\": 3, \"actors\": [12], \"description\": \"The final, in three parts.\", \"episodes\": ["
                + "{\"id\": 61, \"name\": \"First half\"}, {\"id\": 62, \"name\": \"Second half\"}, {\"id\": 63, \"name\": \"Penalties\"}]}"));
        File file = File.createTempFile("catalogue", ".json");
        // Each test writes a fresh temp file; deleteOnExit removes it when the JVM ends.
        file.deleteOnExit();
        Files.write(file.toPath(), catalogue.toJSONString().getBytes(StandardCharsets.UTF_8));
        ContentService.install(file);
        // Clearing the cache keeps entries from an earlier test from changing whether the screen
        // fetches details.
        VideoInfoCache.clearAll();
    }

    @After
    public void tearDown() {
        AppHarness.releaseConnectionAndStop(box);
    }

    /** The main screen connected to a TV box picked in the scan screen. */
    private MainActivity linkedMain() throws Exception {
        box = new TvBox("Living room", "127.0.0.61").start();
        return AppHarness.launchConnected(box.host);
    }

    /** Waits until the TV box plays what the phone asked for (no episode: null). */
    private void awaitPlaying(String videoId, String episodeId) throws Exception {
        // Both ids must match at the same moment; Objects.equals lets a null episode id match a
        // playback with no episode_id.
        AppHarness.waitFor(() -> videoId.equals(box.playback.get("video_id"))
                && Objects.equals(episodeId, box.playback.get("episode_id")));
    }

    /** The texts of the visible children of a view's visible rows, in order. */
    private static List<String> shown(ViewGroup group) {
        // Recurses depth-first, so texts come out in layout order; a hidden child is skipped with
        // all its descendants, and views that are neither TextView nor ViewGroup add nothing.
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (child instanceof TextView) {
                texts.add(((TextView) child).getText().toString());
            } else if (child instanceof ViewGroup) {
                texts.addAll(shown((ViewGroup) child));
            }
        }
        return texts;
    }

    /** Opens the detail screen the way the app's lists do. */
    private static VideoDetailActivity open(MainActivity main, VideoInfo video) {
        TvUtils.openDetail(main, video);
        return AppHarness.follow(main, VideoDetailActivity.class).get();
    }

    private static URLSpan[] links(TextView view) {
        // The cast needs the text to be Spanned, as it is once links are set; plain String text
        // would throw ClassCastException.
        return ((Spanned) view.getText()).getSpans(0, view.length(), URLSpan.class);
    }

    private static PackageInfo packageInfo(String name) {
        PackageInfo p = new PackageInfo();
        p.packageName = name;
        return p;
    }

    @Test
    public void cachedVideoShowsItsInfoCastLinksAndDescription() throws Exception {
        MainActivity main = AppHarness.launchMain().get();
        VideoDetailActivity detail = open(main, VideoApi.getInstance().getVideoInfo(101));
        VideoInfoView info = detail.detailGroup.detailContent.videoInfoView;
        assertEquals("Harbour Lights", detail.titleBarText.getText().toString());
        assertEquals(detail.getString(R.string.year, "2014"), info.yearText.getText().toString());
        assertEquals(detail.getString(R.string.area, "Europe"), info.areaText.getText().toString());
        assertEquals(detail.getString(R.string.duration, 118), info.episodeNumText.getText().toString());
        assertEquals(detail.getString(R.string.tag, "Action Drama"), info.tagText.getText().toString());
        assertEquals(detail.getString(R.string.play_time, 5200), info.playTimesText.getText().toString());
        assertEquals("8.4", info.rateNumText.getText().toString());
        // The poster is waited for, not asserted at once, until a bitmap 90 pixels wide is set.
        AppHarness.waitFor(() -> info.poster.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) info.poster.getDrawable()).getBitmap().getWidth() == 90);

        // The people list comes in: people with a page get a link, the others stay plain text.
        TextView directors = (TextView) detail.findViewById(R.id.content_director);
        TextView actors = (TextView) detail.findViewById(R.id.content_actors);
        AppHarness.waitFor(() -> links(actors).length == 1);
        assertEquals(1, links(directors).length);
        assertTrue(actors.getText().toString().contains("Cleo Marsh"));
        // The package is installed before the link is clicked, and the click is then expected to
        // start an intent whose data names person 12.
        shadowOf(detail.getPackageManager()).installPackage(packageInfo("com.qianxun.kankan"));
        links(actors)[0].onClick(actors);
        assertEquals("truecolor-kankan://people/12/detail", shadowOf(detail).getNextStartedActivity().getDataString());

        TextView description = (TextView) detail.findViewById(R.id.content_desception);
        View expand = detail.findViewById(R.id.content_btn);
        assertEquals("A night at a harbour town.", description.getText().toString());
        // The description starts clamped to 3 lines; each press of the expand button toggles
        // between Integer.MAX_VALUE and 3.
        assertEquals(3, description.getMaxLines());
        expand.performClick();
        assertEquals(Integer.MAX_VALUE, description.getMaxLines());
        expand.performClick();
        assertEquals(3, description.getMaxLines());
    }

    @Test
    public void videoNotFullyCachedIsFetchedThenShown() throws Exception {
        MainActivity main = AppHarness.launchMain().get();
        // A channel list's item has no description: the screen fetches the details and binds them.
        VideoInfo item = VideoApi.getInstance().getVideos("tv", 0, -1, -1, null, null, 0).videos[0];
        TvUtils.openDetail(main, item);
        ActivityController<VideoDetailActivity> first = AppHarness.follow(main, VideoDetailActivity.class);
        VideoDetailActivity detail = first.get();
        AppHarness.waitFor(() -> detail.descriptionText.getText().toString().equals("Doctors of a city clinic."));
        assertEquals(View.VISIBLE, detail.detailGroup.detailContent.episodeButtons.getVisibility());
        first.pause().stop().destroy();

        // The cached entry is gone (older than an hour) when the screen opens: it fetches the video.
        TvUtils.openDetail(main, VideoApi.getInstance().getVideoInfo(301));
        // The started intent is taken first and only then is the cache cleared, so the screen
        // built from it finds no cached entry even if openDetail stored one.
        Intent intent = shadowOf(main).getNextStartedActivity();
        VideoInfoCache.clearAll();
        VideoDetailActivity fetched = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        AppHarness.waitFor(() -> "Sing Along".equals(fetched.titleBarText.getText().toString()));
        // The latest dialog must no longer be showing once the fetched title is bound.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, fetched.detailGroup.detailContent.thumbEpisodePanel.getVisibility());
    }

    @Test
    public void episodeGridPagesFlipsOrderAndPlaysAnEpisodeOnTheTv() throws Exception {
        MainActivity main = linkedMain();
        VideoDetailActivity detail = open(main, VideoApi.getInstance().getVideoInfo(501));
        // With 25 episodes the pager shows 1-21 and 22-25, so the first page holds 21 numbers and
        // the second the remaining 4.
        assertEquals(Arrays.asList("1-21", "22-25"), shown(detail.episodeDescendView));
        assertEquals(21, shown(detail.episodeGridView).size());
        detail.episodeDescendView.getChildAt(1).performClick();
        assertEquals(Arrays.asList("22", "23", "24", "25"), shown(detail.episodeGridView));

        detail.episodeDescendView.getChildAt(0).performClick();
        // Back on the first page, flipping the order gives the descending ranges 25-5 and 4-1, and
        // the grid starts at 25.
        detail.episodeOrderButton.performClick();
        assertEquals(Arrays.asList("25-5", "4-1"), shown(detail.episodeDescendView));
        assertEquals("25", shown(detail.episodeGridView).get(0));
        // The first grid row's second child is number 24, and its click must make the box report
        // episode_id 23, so shown number 24 maps to id 23 here.
        TextView episode24 = (TextView) ((ViewGroup) detail.episodeGridView.getChildAt(0)).getChildAt(1);
        episode24.performClick();
        awaitPlaying("501", "23");

        // A cartoon links its comic.
        detail.detailGroup.detailContent.episodeButtons.episodeButton.performClick();
        assertEquals("http://api.media.example/comics/501",
                shadowOf(detail).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void textAndThumbnailListsFetchAllEpisodesFlipOrderAndPlayOnTheTv() throws Exception {
        MainActivity main = linkedMain();
        // Cached while the last part was not yet out: the screen fetches the full episode list.
        VideoInfo sport = VideoApi.getInstance().getVideoInfo(601);
        // Cutting the cached episodes to two leaves fewer than episodes_count 3, and the screen is
        // expected to fetch until three rows show.
        sport.episodes = Arrays.copyOf(sport.episodes, 2);
        TvUtils.openDetail(main, sport);
        ActivityController<VideoDetailActivity> first = AppHarness.follow(main, VideoDetailActivity.class);
        VideoDetailActivity detail = first.get();
        AppHarness.waitFor(() -> shown(detail.textListView).size() == 3);
        assertEquals(Arrays.asList("1-3"), shown(detail.textDescendView));
        detail.textOrderButton.performClick();
        // Reversed order puts part 3 first; the row text is the number and the name, each preceded
        // by two spaces.
        assertEquals("  3.  Penalties", shown(detail.textListView).get(0));
        // Episode rows are found by a view id equal to the episode id, here 63.
        detail.textListView.getChildAt(0).findViewById(63).performClick();
        awaitPlaying("601", "63");
        first.pause().stop().destroy();

        VideoDetailActivity variety = open(main, VideoApi.getInstance().getVideoInfo(301));
        // The thumbnail grid yields two texts per episode, a label and then a title.
        assertEquals(Arrays.asList("June 1", "First show", "June 8", "Second show"), shown(variety.thumbGridView));
        variety.thumbOrderButton.performClick();
        assertEquals("June 8", shown(variety.thumbGridView).get(0));
        // Thumbnail entries are likewise found by the episode id as their view id.
        variety.thumbGridView.getChildAt(0).findViewById(20140608).performClick();
        awaitPlaying("301", "20140608");
    }

    @Test
    public void playPlaysOnTheTvAndARelatedVideoRebindsTheScreen() throws Exception {
        MainActivity main = linkedMain();
        VideoDetailActivity detail = open(main, VideoApi.getInstance().getVideoInfo(101));
        detail.detailGroup.detailContent.videoInfoView.playButton.performClick();
        awaitPlaying("101", null);

        LinearLayout related = (LinearLayout) detail.findViewById(R.id.video_related_container);
        // Two related items are awaited; clicking the first rebinds this same detail activity, so
        // its title and description are read again for Paper Kites.
        AppHarness.waitFor(() -> related.getChildCount() == 2);
        RelatedVideoItemView kites = (RelatedVideoItemView) related.getChildAt(0);
        assertEquals("Paper Kites", kites.titleText.getText().toString());
        assertEquals("Harbour Lights Returns", ((RelatedVideoItemView) related.getChildAt(1)).titleText.getText().toString());
        kites.clickArea.performClick();
        AppHarness.waitFor(() -> "Paper Kites".equals(detail.titleBarText.getText().toString()));
        assertEquals("Two friends and a kite contest.", detail.descriptionText.getText().toString());
        detail.detailGroup.detailContent.videoInfoView.playButton.performClick();
        awaitPlaying("102", null);
    }

    @Test
    public void doubanStripShowsTheReviewsAndItsListOpensAReview() throws Exception {
        MainActivity main = AppHarness.launchMain().get();
        VideoDetailActivity detail = open(main, VideoApi.getInstance().getVideoInfo(101));
        LinearLayout authors = (LinearLayout) detail.findViewById(R.id.douban_reviews_container);
        // The strip shows two reviewer entries and a count of 2, while the full list opened from
        // the count holds 3 reviews.
        AppHarness.waitFor(() -> authors.getChildCount() == 2);
        TextView count = (TextView) detail.findViewById(R.id.douban_reviews_num);
        assertEquals(detail.getString(R.string.douban_reviews_num, 2), count.getText().toString());
        assertEquals(View.VISIBLE, detail.detailGroup.detailContent.reviewsPanel.getVisibility());
        authors.getChildAt(1).performClick();
        assertEquals("http://videos.example/video_service/api/videos/doubanReviewClick/9002",
                shadowOf(detail).getNextStartedActivity().getDataString());

        count.performClick();
        // peek leaves the intent queued so follow can still take it, and the kept copy rebuilds
        // the list below.
        Intent listIntent = shadowOf(detail).peekNextStartedActivity();
        DoubanListActivity reviews = AppHarness.follow(detail, DoubanListActivity.class).get();
        ListView list = (ListView) reviews.findViewById(R.id.douban_list);
        assertEquals(3, list.getAdapter().getCount());
        DoubanItemView review = (DoubanItemView) list.getAdapter().getView(0, null, list);
        assertEquals("reader1", review.authorName.getText().toString());
        assertEquals("Quiet and bright", review.title.getText().toString());
        list.performItemClick(review, 0, 0);
        assertEquals("http://api.example/video/api/videos/doubanReviewClick/9001",
                shadowOf(reviews).getNextStartedActivity().getDataString());

        // A cached video without its reviews: the list fetches them.
        VideoInfoCache.clearAll();
        // Only the video goes back into the cache, without its reviews, so the list rebuilt from
        // the saved intent must fetch all 3.
        VideoInfoCache.putVideoInfo(VideoApi.getInstance().getVideoInfo(101));
        ListView fetched = (ListView) Robolectric.buildActivity(DoubanListActivity.class, listIntent).setup().get()
                .findViewById(R.id.douban_list);
        AppHarness.waitFor(() -> fetched.getAdapter().getCount() == 3);
    }
}
