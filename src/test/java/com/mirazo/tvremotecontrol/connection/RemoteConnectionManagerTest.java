/*
 * Tests RemoteConnectionManager against a TvBox reached over loopback. setUp scans with
 * DeviceScanner until a device appears, connects the manager to it with a main-looper Handler, and
 * waits until the connection listener has recorded "connected". The tests then send keys and
 * touches over the UDP link, register listeners for messages the box pushes, call the HTTP
 * operations that change and read the box's apps, histories and favorites, and stop the box to hit
 * the keep-alive timeout. waitFor runs the main looper while sockets and workers do their work,
 * and broadcasts lists the actions the app has sent.
 */
package com.mirazo.tvremotecontrol.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.mirazo.model.AddressHolder;
import com.mirazo.model.QXGetAppsResult;
import com.mirazo.model.QXGetFavoritesResult;
import com.mirazo.model.QXGetHistoriesResult;
import com.mirazo.tv.AddressCallback;
import com.mirazo.tv.AppLaunchCallback;
import com.mirazo.tv.AppsCallback;
import com.mirazo.tv.BooleanCallback;
import com.mirazo.tv.PlaybackListener;
import com.mirazo.tv.DeviceScanner;
import com.mirazo.tv.FavoritesListener;
import com.mirazo.tv.HistoriesListener;
import com.mirazo.tv.RefreshListener;
import com.mirazo.tv.RemoteControlClient;
import com.mirazo.tv.ResultCallback;
import com.mirazo.tv.ScannerListener;
import com.mirazo.tv.TvDevice;
import com.mirazo.tv.protocol.KeyAction;
import com.mirazo.tv.protocol.MultiFieldMessage;
import com.mirazo.tv.protocol.PlaybackState;
import com.mirazo.tv.protocol.PlaybackStateMessage;
import com.mirazo.tv.protocol.RecordMessage;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PhoneWifi;
import standin.TvBox;

@RunWith(RobolectricTestRunner.class)
public class RemoteConnectionManagerTest {
    private Application app;
    private TvBox box;
    private RemoteConnectionManager manager;
    /**
     * Filled by the connection listener from setUp and by the message listeners of one test; only
     * the timeout test asserts order.
     */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PhoneWifi.useLoopback(app);
        box = new TvBox("Living room").start();

        // As MainActivity does: scan, then connect to the device found and listen to the manager.
        final TvDevice[] found = new TvDevice[1];
        DeviceScanner scanner = new DeviceScanner(app);
        scanner.setListener(new ScannerListener() {
            @Override
            public void onTimeout(DeviceScanner s) {
            }

            @Override
            public void onDeviceFound(DeviceScanner s, TvDevice device) {
                found[0] = device;
            }
        });
        scanner.start();
        waitFor(() -> found[0] != null);
        // The scanner is stopped at the first device found, and only that device is used.
        scanner.stop();

        manager = new RemoteConnectionManager(app);
        // The Handler runs on the main looper, so anything the manager posts through it runs only
        // when waitFor idles that looper.
        manager.connect(found[0], new Handler(Looper.getMainLooper()));
        manager.addConnectionListener(new DeviceConnectionListener() {
            @Override
            public void onConnected(RemoteConnectionManager m) {
                events.add("connected");
            }

            @Override
            public void onDisconnected(RemoteConnectionManager m) {
                events.add("disconnected");
            }
        });
        waitFor(() -> events.contains("connected"));
    }

    @After
    public void tearDown() {
        manager.disconnect();
        box.stop();
    }

    @Test
    public void connectBringsTheUdpLinkUp() {
        assertTrue(manager.isRemoteConnected());
        assertTrue(box.linked());
        assertEquals("Living room", manager.getDeviceName());
        // Connecting sends the show_copyright_tabs broadcast; losing the box later sends
        // hide_copyright_tabs.
        assertTrue(broadcasts().contains("com.qianxun.tvremotecontrol.intent.action.show_copyright_tabs"));
    }

    @Test
    public void keysAndTouchesArriveAtTheBox() throws Exception {
        // true sends a press and false a release; the box records them in this order, as the
        // action asserts below check.
        assertTrue(manager.sendKey(23, true));
        assertTrue(manager.sendKey(23, false));
        assertTrue(manager.dispatchTouch(3.5f, -2f, 1));
        waitFor(() -> box.keys.size() == 2 && box.touches.size() == 1);
        assertEquals(KeyAction.PRESS, box.keys.get(0).action);
        assertEquals(KeyAction.RELEASE, box.keys.get(1).action);
        assertEquals(23, box.keys.get(1).keyCode);
        // Touch coordinates arrive unchanged, the negative one included. The third argument is not
        // checked.
        assertEquals(3.5f, box.touches.get(0).positionX, 0f);
        assertEquals(-2f, box.touches.get(0).positionY, 0f);

        // An SDK app on the TV takes the keys on its own port until it exits.
        box.openSubClient("game");
        waitFor(box::subClientLinked);
        // The fixed sleeps after linking and after closing leave time for the change of sub-client
        // to take effect before the next key is sent, since waitFor checks only the box side.
        Thread.sleep(200);
        manager.sendKey(4, false);
        waitFor(() -> box.subClientKeys.size() == 1);
        box.closeSubClient("game");
        Thread.sleep(300);
        manager.sendKey(3, false);
        // After the sub-client closes, key 3 reaches the main port as its third key, and the
        // sub-client still holds only the one earlier key.
        waitFor(() -> box.keys.size() == 3);
        assertEquals(3, box.keys.get(2).keyCode);
        assertEquals(1, box.subClientKeys.size());
    }

    @Test
    public void tvMessagesReachTheirListeners() throws Exception {
        final PlaybackStateMessage[] playing = new PlaybackStateMessage[1];
        manager.addRemoteListener(new PlaybackListener() {
            @Override
            public void onPlaybackStopped() {
            }

            @Override
            public void onPlaybackState(PlaybackStateMessage state) {
                playing[0] = state;
            }
        });
        final AddressHolder[] payTo = new AddressHolder[1];
        // These listeners are set through methods on RemoteControlClient, not on the manager
        // instance.
        RemoteControlClient.setRemoteListener(new AddressCallback() {
            @Override
            public void onAddress(int port, InetAddress address) {
                // The phone logs in for the TV and hands it the token.
                manager.sendToken("token-1", port, address);
            }
        });
        RemoteControlClient.setAppListener(new AppLaunchCallback() {
            @Override
            public void onLaunch(String itemId, AddressHolder holder, String port, String extraData, String gameToken) {
                events.add("pay " + itemId + " " + extraData + " " + gameToken);
                payTo[0] = holder;
                // Answers every pay request with message "0" and extra data "order-" plus the item
                // id. For item 8 the box sees "order-8".
                manager.sendRemoteCommand(holder, port, "0", itemId, "order-" + itemId);
            }
        });
        RemoteControlClient.setStateListener(new ResultCallback() {
            @Override
            public void onResult(String actionUrl) {
                events.add("notice " + actionUrl);
            }
        });
        RemoteControlClient.setPlayerListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                events.add("login conflict");
            }
        });

        box.playback.put("video_id", "12");
        box.playback.put("title", "Film");
        box.sendPlaybackState();
        box.sendLoginRequest();
        // In a RecordMessage, text0 is the item id, text1 the game token and text5 the extra data,
        // so the callback must log "pay 7 extra game-token". The other fields are set to "x" so
        // that none is null.
        RecordMessage gamePay = new RecordMessage();
        gamePay.text0 = "7";
        gamePay.text1 = "game-token";
        gamePay.text5 = "extra";
        for (String t : new String[]{"text2", "text3", "text4", "text6", "text7", "text8"}) {
            RecordMessage.class.getField(t).set(gamePay, "x");
        }
        box.send(gamePay);
        // Here text0 is "8" and the rest hold "v1" to "v11". The callback reads text4 as the extra
        // data and has no game token, which gives "pay 8 v4 null".
        MultiFieldMessage pay = new MultiFieldMessage();
        for (int i = 0; i < 12; i++) {
            MultiFieldMessage.class.getField("text" + i).set(pay, i == 0 ? "8" : "v" + i);
        }
        box.send(pay);
        box.sendNotice("http://notice.example/1");
        box.sendLoginConflict();

        // Five events means setUp's "connected" plus two pays, the notice and the login conflict.
        // One token comes from the login request, and two pay results come from the two pay
        // replies.
        waitFor(() -> events.size() >= 5 && box.tokens.size() == 1 && box.payResults.size() == 2);
        assertEquals(PlaybackState.PLAYING, playing[0].state);
        assertEquals("Film", playing[0].title);
        assertEquals("token-1", box.tokens.get(0));
        assertEquals(InetAddress.getByName(TvBox.HOST), payTo[0].address);
        assertEquals("7", box.payResults.get(0).itemId);
        assertEquals("order-8", box.payResults.get(1).extraData);
        assertTrue(events.contains("pay 7 extra game-token"));
        assertTrue(events.contains("pay 8 v4 null"));
        assertTrue(events.contains("notice http://notice.example/1"));
        assertTrue(events.contains("login conflict"));
    }

    @Test
    public void httpCallsChangeAndReturnTheBoxState() throws Exception {
        box.apps.put("com.example.video", "Video");
        box.apps.put("com.example.game", "Game");
        box.favorites.add(JSON.parseObject("{\"video_id\":5,\"title\":\"Sea\",\"video_type\":\"movie\",\"duration\":5400}"));
        box.histories.add(JSON.parseObject("{\"video_id\":9,\"title\":\"Old\",\"video_type\":\"tv\",\"episode_index\":2}"));
        final List<Object> results = new ArrayList<Object>();
        BooleanCallback ok = new BooleanCallback() {
            @Override
            public void onResult(boolean success) {
                results.add(success);
            }
        };

        assertTrue(manager.getAppsInstalled(new AppsCallback() {
            @Override
            public void onAppsResult(QXGetAppsResult result) {
                results.add(result);
            }
        }));
        waitFor(() -> results.size() == 1);
        QXGetAppsResult apps = (QXGetAppsResult) results.get(0);
        assertEquals("com.example.video", apps.apps[0].packageName);
        assertEquals("Game", apps.apps[1].name);
        // The icon URL from the result is fetched over plain HTTP and must answer 200 with a PNG
        // content type.
        HttpURLConnection icon = (HttpURLConnection) new URL(apps.apps[1].iconUrl).openConnection();
        assertEquals(200, icon.getResponseCode());
        assertEquals("image/png", icon.getContentType());

        assertTrue(manager.openApp("com.example.game", ok));
        assertTrue(manager.uninstallApp("com.example.video", ok));
        assertTrue(manager.play(5, "movie", 0, 30, "tv", ok));
        // Four results means the apps result plus three booleans; setVideoPlayState adds the
        // fifth.
        waitFor(() -> results.size() == 4);
        assertTrue(manager.setVideoPlayState("command", "pause", ok));
        waitFor(() -> results.size() == 5);
        assertEquals(List.of(true, true, true, true), results.subList(1, 5));
        assertEquals(List.of("com.example.game"), box.openedApps);
        // Uninstalling removed the video app, so only the game is left on the box.
        assertEquals(List.of("com.example.game"), new ArrayList<String>(box.apps.keySet()));
        assertEquals("pause", box.playback.get("command"));
        // The offset 30 passed to play is stored by the box and appears later as the history's
        // last position.
        assertEquals("30", box.playback.get("offset"));

        results.clear();
        manager.requestHistories(new HistoriesListener() {
            @Override
            public void onHistoriesResult(QXGetHistoriesResult result) {
                results.add(result);
            }
        });
        manager.requestFavorites(new FavoritesListener() {
            @Override
            public void onFavoritesResult(QXGetFavoritesResult result) {
                results.add(result);
            }
        });
        waitFor(() -> results.size() == 2);
        // The history and favorite callbacks can arrive in either order, so h finds the history
        // result and 1 - h the favorites.
        int h = results.get(0) instanceof QXGetHistoriesResult ? 0 : 1;
        QXGetHistoriesResult histories = (QXGetHistoriesResult) results.get(h);
        // Two histories: video 5, played above at offset 30, comes first, then the seeded video 9
        // with its episode index of 2.
        assertEquals(2, histories.histories.length);
        assertEquals(5, histories.histories[0].videoId);
        assertEquals(30, histories.histories[0].lastPosition);
        assertEquals(2, histories.histories[1].episodeIndex);
        assertEquals(5400, ((QXGetFavoritesResult) results.get(1 - h)).favorites[0].duration);

        results.clear();
        assertTrue(manager.clearHistories(ok));
        assertTrue(manager.clearFavorites(ok));
        waitFor(() -> results.size() == 2);
        assertEquals(List.of(true, true), results);
        assertTrue(box.histories.isEmpty() && box.favorites.isEmpty());
    }

    @Test
    public void losingTheBoxDisconnectsAfterTheKeepAliveTime() throws Exception {
        box.stop();
        long stopped = System.currentTimeMillis();
        waitFor(() -> events.contains("disconnected"));
        // 5 s after the last datagram, which came at most a hello interval (1 s) before the stop.
        assertTrue(System.currentTimeMillis() - stopped >= 4000);
        // After the timeout the manager reports no connection of any kind.
        assertFalse(manager.isAnyConnected());
        assertTrue(broadcasts().contains("com.qianxun.tvremotecontrol.intent.action.hide_copyright_tabs"));
        assertArrayEquals(new Object[]{"connected", "disconnected"}, events.subList(0, 2).toArray());
    }

    private List<String> broadcasts() {
        List<String> actions = new ArrayList<String>();
        // getBroadcastIntents lists every broadcast the app has sent during the test, so the
        // checks only show that an action was sent at some point.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            actions.add(i.getAction());
        }
        return actions;
    }

    /** Runs the main looper while the sockets and workers do their work, for up to 10 s. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // 200 rounds of 50 ms make the 10 s limit. The looper is idled before each check, so
        // posted callbacks have run by the time the condition is read.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
