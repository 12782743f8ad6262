package com.mirazo.tvremotecontrol.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.mirazo.tvremotecontrol.service.types.FeedbackList;
import com.mirazo.tvremotecontrol.service.types.PeopleList;
import com.mirazo.tvremotecontrol.service.types.VideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ContentService;

@RunWith(RobolectricTestRunner.class)
public class FeedbackAndPeopleTasksTest {
    private static final String ACTION = "com.qianxun.tvremotecontrol.intent.action.";
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Intent> received = new ArrayList<Intent>();

    @Before
    public void setUp() throws Exception {
        ContentService.install(new File("stubs/catalogue.json"));
        IntentFilter filter = new IntentFilter();
        for (String action : new String[] { "update_feedback", "get_feedback_finish", "get_people_list" }) {
            filter.addAction(ACTION + action);
        }
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent);
            }
        }, filter);
    }

    private Intent await(String action) throws InterruptedException {
        received.clear();
        for (int i = 0; i < 500 && received.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("no " + action, received.isEmpty());
        assertEquals(ACTION + action, received.get(0).getAction());
        return received.get(0);
    }

    @Test
    public void postedFeedbackComesBackInTheFeedbackBroadcast() throws Exception {
        PostTaskFactory.createPostTask(context, 1, "The remote lags", null, null);
        assertTrue(await("update_feedback").getBooleanExtra("success", false));

        VideoTaskFactory.createFlagTask(context, false);
        FeedbackList list = (FeedbackList) await("get_feedback_finish").getExtras().getParcelable("feedback_result");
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
        assertNull(PeopleCache.getPeopleList(context, video));
        PeopleList sent = (PeopleList) await("get_people_list").getExtras().getParcelable("simple_people");
        assertEquals("Ada Field", sent.people.get(0).name);
        assertEquals(2, PeopleCache.getPeopleList(context, video).people.size());
    }
}
