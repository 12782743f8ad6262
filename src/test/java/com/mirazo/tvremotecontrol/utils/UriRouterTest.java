/*
 * Drives UriRouter through every kind of link it knows: first from a MainActivity connected to a
 * running TvBox through requestVideoInfo, then directly through openUri on a bare Activity. Each
 * link is judged by where it lands: a started app screen with its extras, a playback the TV
 * reports, an outside view or dial intent, or a download whose completion broadcast starts a
 * package install. The second test pins down when the stored user_token is added as access_token.
 */
package com.mirazo.tvremotecontrol.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;

import com.bravovio.util.PreferenceStore;
import com.mirazo.tvremotecontrol.AppHarness;
import com.mirazo.tvremotecontrol.MainActivity;
import com.mirazo.tvremotecontrol.VideoDetailActivity;
import com.mirazo.tvremotecontrol.WebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.TvBox;

@RunWith(RobolectricTestRunner.class)
public class UriRouterTest {
    private TvBox box;

    @After
    public void tearDown() {
        // Runs after each test so no connection or box outlives it.
        AppHarness.releaseConnectionAndStop(box);
    }

    @Test
    public void eachUriKindReachesItsScreenTheTvOrTheSystem() throws Exception {
        AppHarness.content();
        box = new TvBox("Living room", "127.0.0.62").start();
        MainActivity activity = AppHarness.launchConnected(box.host);
        ShadowActivity shadow = shadowOf(activity);

        activity.requestVideoInfo("truecolor-kankan://videos/104");
        Intent[] detail = new Intent[1];
        // Starting the detail screen is not immediate, so the harness polls until such an intent
        // appears; the one-slot array keeps it because a lambda cannot assign a local.
        AppHarness.runUntil(() -> (detail[0] = AppHarness.nextStarted(activity, VideoDetailActivity.class)) != null);
        assertEquals(104, detail[0].getIntExtra("video_id", 0));
        activity.requestVideoInfo("truecolor-kankan://videos/201/episodes/3");
        // An episode link starts no screen here; the proof is the TV's playback state turning to
        // video 201.
        AppHarness.runUntil(() -> "201".equals(String.valueOf(box.playback.get("video_id"))));

        activity.requestVideoInfo("http://help.example/faq");
        // A plain http link opens in the app's WebActivity with the link unchanged in the url
        // extra.
        assertEquals("http://help.example/faq", AppHarness.nextStarted(activity, WebActivity.class).getStringExtra("url"));
        PreferenceStore.putString(activity, "user_token", "tok1");
        // With a token stored, the qx prefix is stripped and the token becomes the link's only
        // query parameter.
        activity.requestVideoInfo("qxhttps://help.example/mine");
        assertEquals("https://help.example/mine?access_token=tok1",
                AppHarness.nextStarted(activity, WebActivity.class).getStringExtra("url"));
        activity.requestVideoInfo("outhttp://news.example/a");
        // The out prefix is stripped and the link leaves the app as the data of a started intent
        // rather than a WebActivity.
        assertEquals("http://news.example/a", shadow.getNextStartedActivity().getDataString());
        activity.requestVideoInfo("remote-phone://call/5550123");
        // A call link becomes ACTION_DIAL on tel:5550123, so the number is put in the dialer
        // rather than rung.
        Intent dial = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550123", dial.getDataString());
        activity.requestVideoInfo("truecolor-kankan://webview/http://news.example/b");
        // Everything after webview/ is opened outside the app as intent data.
        assertEquals("http://news.example/b", shadow.getNextStartedActivity().getDataString());

        activity.requestVideoInfo("http://download.example/files/tvbox.apk");
        // The link ending in .apk is handed to DownloadManager and its id stored under
        // downloadReference; the test reads it back to announce completion of that same download.
        long id = PreferenceStore.getLong(activity, "downloadReference", 0L);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Receivers run on the main looper, so it is idled before looking for the install screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The finished file is offered for install by the package MIME type, and its file name
        // still ends the data URI.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("tvbox.apk", install.getData().getLastPathSegment());
    }

    @Test
    public void theTokenGoesOnlyToTheAppsOwnHostsAndJoinsAQueryTheLinkHas() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        PreferenceStore.putString(activity, "user_token", "tok1");

        // An existing query is kept and the token joins it with & instead of ?.
        UriRouter.openUri(activity, "qxhttps://help.example/mine?page=2");
        assertEquals("https://help.example/mine?page=2&access_token=tok1", shadow.getNextStartedActivity().getStringExtra("url"));
        UriRouter.openUri(activity, "qxhttps://news.example/a");
        // A qx link to another host loses the prefix but gets no token.
        assertEquals("https://news.example/a", shadow.getNextStartedActivity().getStringExtra("url"));
        UriRouter.openUri(activity, "qxouthttps://pay.vendor.example/order");
        // qxout combines both routes: outside opening plus the token, on a host the router gives
        // it to.
        assertEquals("https://pay.vendor.example/order?access_token=tok1", shadow.getNextStartedActivity().getDataString());
        UriRouter.openUri(activity, "qxouthttp://news.example/b?c=1");
        // The same outside route leaves a foreign host's link and its query untouched.
        assertEquals("http://news.example/b?c=1", shadow.getNextStartedActivity().getDataString());
    }
}
