/*
 * Checks two network tasks end to end against a ContentService loaded from a JSON catalogue:
 * posting feedback and then listing it, and fetching a video's people through PeopleCache. Results
 * arrive only as broadcasts, so setUp has the harness gather every intent with the three watched
 * actions into received, and each test waits there for the action it expects.
 */
package com.mirazo.tvremotecontrol.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.mirazo.tvremotecontrol.service.types.FeedbackList;
import com.mirazo.tvremotecontrol.service.types.PeopleList;
import com.mirazo.tvremotecontrol.service.types.VideoInfo;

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
public class FeedbackAndPeopleTasksTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The harness appends each matching broadcast here and awaitBroadcast reads from it; JUnit
     * builds a new instance per test, so no test sees another's intents.
     */
    private final List<Intent> received = new ArrayList<Intent>();

    @Before
    public void setUp() throws Exception {
        // Installed before any task runs, so every request in both tests is answered from this
        // catalogue.
        ContentService.install(new File("stubs/catalogue.json"));
        AppHarness.collectBroadcasts(context, received, "update_feedback", "get_feedback_finish", "get_people_list");
    }

    @Test
    public void postedFeedbackComesBackInTheFeedbackBroadcast() throws Exception {
        PostTaskFactory.createPostTask(context, 1, "The remote lags", null, null);
        assertTrue(AppHarness.awaitBroadcast(received, "update_feedback").getBooleanExtra("success", false));

        // Asked only after the post reported success, so the list already holds the new entry: two
        // items, the first not from the user and the posted text last.
        VideoTaskFactory.createFeedbackTask(context, false);
        FeedbackList list = (FeedbackList) AppHarness.awaitBroadcast(received, "get_feedback_finish").getExtras().getParcelable("feedback_result");
        assertEquals(2, list.items.length);
        assertFalse(list.items[0].fromUser);
        assertEquals("The remote lags", list.items[1].content);
    }

    @Test
    public void peopleListIsFetchedOnceThenCached() throws Exception {
        VideoInfo video = new VideoInfo();
        video.id = 201;
        // The cache lives as long as the process: drop what earlier screens fetched.
        ((android.util.SparseArray<?>) org.robolectric.util.ReflectionHelpers.getStaticField(PeopleCache.class, "cache")).clear();
        // A miss returns null at once and starts the fetch; the list then arrives as a
        // get_people_list broadcast under simple_people.
        assertNull(PeopleCache.getPeopleList(context, video));
        PeopleList sent = (PeopleList) AppHarness.awaitBroadcast(received, "get_people_list").getExtras().getParcelable("simple_people");
        assertEquals("Ada Field", sent.people.get(0).name);
        // The second call is answered from the cache the first fetch filled, here with two people.
        assertEquals(2, PeopleCache.getPeopleList(context, video).people.size());
    }
}
