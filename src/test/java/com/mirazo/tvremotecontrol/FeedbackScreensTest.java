/*
 * Runs MoreFeedbackActivity and MoreFeedbackSubmitActivity against a ContentService that serves
 * stubs/catalogue.json, and checks the list of replies, clearing it, and resending after a failed
 * post. setUp installs a fresh service and clears the static feedbackList, so each test loads its
 * list from the service. await polls a condition while idling the main looper, so callbacks posted
 * from background requests can run.
 */
package com.mirazo.tvremotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.qianxun.tvremotecontrol.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.BooleanSupplier;

import standin.ContentService;
import standin.WebServer;

/** The feedback list and the feedback form, opened as the More tab and the list open them. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackScreensTest {
    private ContentService content;

    @Before
    public void setUp() throws Exception {
        content = ContentService.install(new File("stubs/catalogue.json"));
        // The field is static, so it is cleared here and each test starts without a list.
        MoreFeedbackActivity.feedbackList = null;
    }

    /**
     * Gives the condition up to 15 s, idling the main looper and sleeping 20 ms each round; the
     * final assert turns a timeout into a failure instead of a silent return.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void listShowsTheRepliesAndClearingHidesThem() throws Exception {
        MoreFeedbackActivity list = Robolectric.buildActivity(MoreFeedbackActivity.class).setup().get();
        // The catalogue stub holds one reply.
        await(() -> list.feedbackContainer.getChildCount() == 1);
        assertEquals("Welcome, tell us what you think.",
                ((TextView) list.feedbackContainer.getChildAt(0).findViewById(R.id.feedback_content)).getText().toString());

        list.actionTextView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // There is no await here, so the clear must finish within this fixed 500 ms before one
        // idle pass.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.feedbackContainer.getChildCount());
    }

    @Test
    public void aFailedSubmitLetsTheUserSendAgain() throws Exception {
        MoreFeedbackActivity list = Robolectric.buildActivity(MoreFeedbackActivity.class).setup().get();
        list.findViewById(R.id.new_feedback_btn).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        MoreFeedbackSubmitActivity form = Robolectric.buildActivity(MoreFeedbackSubmitActivity.class, next).setup().get();
        TextView submit = (TextView) form.findViewById(R.id.submit_btn);
        ((EditText) form.findViewById(R.id.feedback_advise_content)).setText("The remote lags");

        // The feedback service fails this post.
        WebServer.route("api.media.example", "/video_kankan_tags/v2/api/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        submit.performClick();
        // The button is disabled while the post is out, so the next wait is for it to come back
        // after the failure.
        assertFalse(submit.isEnabled());
        await(submit::isEnabled);
        // After the failure the form must stay open with the typed text, ready to send again.
        assertFalse(form.isFinishing());

        // Reinstalling puts back a working service with its own posts list, so index 0 below is
        // this second send.
        content = ContentService.install(new File("stubs/catalogue.json"));
        submit.performClick();
        await(form::isFinishing);
        assertEquals("The remote lags", content.posts.get(0).get("content"));
        // The feedback type reaches the service as the string "1".
        assertEquals("1", content.posts.get(0).get("type"));
    }
}
