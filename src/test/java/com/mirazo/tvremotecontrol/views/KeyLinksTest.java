/*
 * Three TV servers are tried in turn, each checked for the form in which the two keys arrive over
 * the link the app chose. Each case starts its server, launches a connected MainActivity, sends
 * home then up and releases what it opened in finally, so the next case starts unconnected.
 */
package com.mirazo.tvremotecontrol.views;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import com.mirazo.tvremotecontrol.AppHarness;
import com.mirazo.tvremotecontrol.MainActivity;
import com.mirazo.tvremotecontrol.connection.ConnectionHolder;
import com.qianxun.tvremotecontrol.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.FakeAdbd;
import standin.LetvReceiver;
import standin.XiaomiTv;

/** The remote tab's keys over the link the app picks for a TV that is no TV box. */
@RunWith(RobolectricTestRunner.class)
public class KeyLinksTest {

    @After
    public void tearDown() {
        // Covers the last case, whose finally stops both servers but does not release the
        // connection.
        AppHarness.releaseConnection();
    }

    /**
     * On the connected main screen: home pressed, then up on the circle pad. Each link sends from
     * its own threads, so the keys may arrive in any order.
     */
    private static void homeThenUp(MainActivity main) {
        AppHarness.press(main.findViewById(R.id.homeButton));
        View pad = main.findViewById(R.id.circleControlView);
        // Horizontal centre, two pixels below the top edge: the upper part of the pad, read as up.
        AppHarness.touch(pad, MotionEvent.ACTION_DOWN, pad.getWidth() / 2f, 2);
        AppHarness.touch(pad, MotionEvent.ACTION_UP, pad.getWidth() / 2f, 2);
    }

    @Test
    public void keysReachXiaomiAdbAndLetvTvs() throws Exception {
        XiaomiTv xiaomi = new XiaomiTv("127.0.0.24", "Bedroom").start();
        try {
            homeThenUp(AppHarness.launchConnected(xiaomi.host));
            AppHarness.waitFor(() -> xiaomi.keys.size() >= 2);
            // The first link sends key names, compared as a set because the order may vary.
            assertEquals(Set.of("home", "up"), new HashSet<>(xiaomi.keys));
        } finally {
            AppHarness.releaseConnection();
            xiaomi.stop();
        }

        FakeAdbd adbd = new FakeAdbd("127.0.0.23", "Q-BOX 2").start();
        try {
            homeThenUp(AppHarness.launchConnected(adbd.host));
            AppHarness.waitFor(() -> adbd.keys.size() >= 2);
            // Over ADB the same two keys go as numbers, home 3 and up 19, again in either order.
            assertEquals(Set.of(3, 19), new HashSet<>(adbd.keys));
        } finally {
            AppHarness.releaseConnection();
            adbd.stop();
        }

        // A letv TV, found over ADB, takes the keys on its own receiver.
        FakeAdbd letvAdbd = new FakeAdbd("127.0.0.25", "Letv S50").start();
        LetvReceiver letv = new LetvReceiver("127.0.0.25");
        try {
            MainActivity main = AppHarness.launchConnected(letvAdbd.host);
            // Waiting for the switch first makes sure homeThenUp runs on the receiver link.
            AppHarness.waitFor(() -> ConnectionHolder.getInstance(main).getConnection().isLetvConnected());
            homeThenUp(main);
            AppHarness.waitFor(() -> letv.received.size() >= 4);
            // Here the order holds: each key arrives as a down then an up, home before up, and the
            // ADB side gets none of them.
            assertEquals(List.of("key:3:down", "key:3:up", "key:19:down", "key:19:up"), letv.received);
            assertEquals(List.of(), letvAdbd.keys);
        } finally {
            letvAdbd.stop();
            letv.stop();
        }
    }
}
