/*
 * Calls the VideoApi singleton against ContentService serving stubs/catalogue.json, and checks how
 * its replies become the service types: filtered, ordered and paged video lists, detail info,
 * reviews, related videos, people, filter rows, feedback and error replies. setUp installs the
 * service again for every test. The last test feeds JSON straight to ApiVideoResultParser through
 * JsonResultParser, with no server involved.
 */
package com.mirazo.tvremotecontrol.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mirazo.tvremotecontrol.service.parser.ApiVideoResultParser;
import com.mirazo.tvremotecontrol.service.parser.JsonResultParser;
import com.mirazo.tvremotecontrol.service.types.ApiVideoResult;
import com.mirazo.tvremotecontrol.service.types.FeedbackList;
import com.mirazo.tvremotecontrol.service.types.FilterList;
import com.mirazo.tvremotecontrol.service.types.PeopleList;
import com.mirazo.tvremotecontrol.service.types.VideoInfo;
import com.mirazo.tvremotecontrol.service.types.VideoSearchResult;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ContentService;

@RunWith(RobolectricTestRunner.class)
public class VideoApiTest {
    private final VideoApi api = VideoApi.getInstance();
    private ContentService content;

    @Before
    public void setUp() throws Exception {
        content = ContentService.install(new File("stubs/catalogue.json"));
    }

    @Test
    public void videoListsAreFilteredOrderedAndPaged() throws Exception {
        // With -1 as the last argument, the reply holds 3 of the 4 movies, led by 102. Passing 1
        // instead makes 103 the first entry.
        ApiVideoResult played = api.getVideos("movie", 0, -1, -1, null, null, -1);
        assertEquals(4, played.total);
        assertEquals(3, played.videos.length);
        VideoInfo top = played.videos[0];
        assertEquals(102, top.id);
        assertEquals("Paper Kites", top.title);
        // coverUrl and url are compared as whole strings, both built from video id 102.
        assertEquals("http://api.media.example/images/102.png", top.coverUrl);
        assertEquals(9100, top.playCount);
        assertEquals(7.1f, top.rating, 0.001f);
        assertEquals(95, top.duration);
        assertEquals(0, top.typeCode);
        assertEquals("truecolor-kankan://videos/102?play=true", top.url);
        assertEquals(103, api.getVideos("movie", 0, -1, -1, null, null, 1).videos[0].id);

        // Tag 1, area Europe and year 2014 together leave a single movie, 101.
        ApiVideoResult filtered = api.getVideos("movie", 1, 1, -1, "Europe", "2014", -1);
        assertEquals(1, filtered.total);
        assertEquals(101, filtered.videos[0].id);

        // A series carries its episode count and its newest episodes, newest first.
        VideoInfo series = api.getVideos("tv", 2, -1, -1, null, null, -1).videos[0];
        assertEquals(4, series.episodeCount);
        assertEquals("Episode 4", series.recentEpisodes[0].title);
    }

    @Test
    public void detailReviewsAlsoLikesAndPeopleComeFromTheCatalogue() throws Exception {
        // Detail fields of 201, including tags, directors, actors, episodes and the description,
        // all come from the one getVideoInfo reply.
        VideoInfo info = api.getVideoInfo(201);
        assertEquals("City Clinic", info.title);
        assertEquals(1, info.typeCode);
        assertEquals("2014-09-01", info.releaseDate);
        assertEquals("Asia", info.area);
        assertEquals("Drama", info.tags[0].name);
        assertEquals("Ada Field", info.directors[0].name);
        assertEquals(12, info.actors[0].id);
        assertEquals(4, info.episodes.length);
        assertEquals("Old friends", info.episodes[1].name);
        assertEquals(2, info.lostEpisodes[0]);
        assertEquals("Doctors of a city clinic.", info.description);

        // The review call takes the VideoInfo from getVideoInfo(101) and returns one with two
        // reviews, each with author, icon and rate.
        VideoInfo movie = api.getDoubanReviews(api.getVideoInfo(101));
        assertEquals(2, movie.doubanReviews.length);
        assertEquals("reader1", movie.doubanReviews[0].authorName);
        assertEquals("http://api.media.example/images/u/1.png", movie.doubanReviews[0].authorIconUrl);
        assertEquals(4, movie.doubanReviews[0].rate);

        VideoSearchResult likes = api.getAlsoLikes(101);
        assertEquals(2, likes.total);
        assertEquals("Paper Kites", likes.videos[0].title);

        // getPeople takes the video id as a string, and the people it returns carry string ids.
        PeopleList people = api.getPeople("101");
        assertEquals(2, people.people.size());
        assertEquals("11", people.people.get(0).id);
    }

    @Test
    public void filterRowsCarryTheValueSentBack() throws Exception {
        FilterList years = api.getYearFilters("movie");
        assertEquals("2015", years.items[0].value);
        assertEquals(3, years.items.length);
        assertEquals("Europe", api.getAreaFilters("movie").items[0].value);
        FilterList tags = api.getTagFilters("movie");
        assertEquals(1, tags.items[0].id);
        assertEquals("Action", tags.items[0].name);
        // The tag id and year value read back from the filter rows can go straight into getVideos;
        // the first tag with year 2015 matches one movie.
        assertEquals(1, api.getVideos("movie", -1, tags.items[0].id, -1, null, years.items[0].value, -1).total);
    }

    @Test
    public void postedFeedbackIsListedAfterTheReplies() throws Exception {
        assertTrue(api.postFeedback(2, "More cartoons, please", null, null) != null);
        FeedbackList list = api.getFeedbacks(0);
        // After posting, the list has two items: one not from the user first, then the posted
        // text.
        assertEquals(2, list.items.length);
        assertEquals(false, list.items[0].fromUser);
        assertEquals(true, list.items[1].fromUser);
        assertEquals("More cartoons, please", list.items[1].content);
        // Passing the first item's id gives one item instead of two.
        assertEquals(1, api.getFeedbacks(list.items[0].id).items.length);
    }

    @Test
    public void errorAnswersGiveNull() throws Exception {
        // An unknown video id and an unknown channel both give null instead of throwing.
        assertNull(api.getVideoInfo(999));
        assertNull(api.getYearFilters("no_such_channel"));
    }

    @Test
    public void aNullRecentEpisodeLeavesTheRestOfTheListInStep() throws Exception {
        String json = "{\"total_count\":2,\"videos\":[{\"id\":101,\"recent_episode\":null,\"title\":\"Harbour Lights\"},"
                + "{\"id\":102,\"title\":\"Paper Kites\"}]}";
        // The null recent_episode of the first video must be skipped so that its title and the
        // whole second video are still read in order.
        ApiVideoResult result = new ApiVideoResultParser().parse(
                JsonResultParser.createParser(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8))));
        assertEquals(2, result.videos.length);
        assertEquals(101, result.videos[0].id);
        assertEquals("Harbour Lights", result.videos[0].title);
        assertNull(result.videos[0].recentEpisodes);
        assertEquals("Paper Kites", result.videos[1].title);
    }
}
