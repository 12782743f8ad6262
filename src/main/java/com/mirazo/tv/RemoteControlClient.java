/*
 * Talks to a TV-side server over two channels: UDP control messages queued in sendQueue, and
 * signed HTTP requests to the server's HTTP port. The UDP messages carry key events, cursor
 * positions, tokens, sign-in items and hellos. The HTTP requests cover apps, favorites, histories
 * and playback. The constructor builds the receive and send threads and a main-looper handler;
 * start opens the socket and starts both threads, and stop interrupts them along with any
 * sub-client. The receive thread fills serverInfo from LoginMessage packets, which every HTTP
 * method needs, and may create a subClient on another port that sendKey and isReady then rely on.
 */
package com.mirazo.tv;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mirazo.model.QXGetAppsResult;
import com.mirazo.model.QXGetFavoritesResult;
import com.mirazo.model.QXGetHistoriesResult;
import com.mirazo.tv.protocol.DeviceInfoMessage;
import com.mirazo.tv.protocol.ItemMessage;
import com.mirazo.tv.protocol.KeyAction;
import com.mirazo.tv.protocol.KeyEventMessage;
import com.mirazo.tv.protocol.LoginMessage;
import com.mirazo.tv.protocol.ControlMessage;
import com.mirazo.tv.protocol.PositionMessage;
import com.mirazo.tv.protocol.TokenMessage;
import com.mirazo.tvremotecontrol.utils.DurationFormatter;
import com.bravovio.web.HttpRequest;
import com.bravovio.web.HttpTaskRunner;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class RemoteControlClient implements TvConnection {
    /**
     * Static, so one listener serves every instance, sub-clients included; it must be set before a
     * login request arrives, because the receive thread calls it directly.
     */
    static AddressCallback remoteListener;
    public static ResultCallback stateListener;
    public static AppLaunchCallback appListener;
    public static RefreshListener playerListener;
    /**
     * Outgoing sequence counter: enqueuePacket increments it for most packet types and reads it
     * unchanged for types 1 to 4. It is atomic because enqueuePacket runs both on the receive
     * thread and on callers' threads.
     */
    private AtomicInteger ackCounter = new AtomicInteger(0);
    /**
     * Set true by the receive thread on the first LoginMessage, and false by stopThreads or after
     * 5 seconds without a received packet.
     */
    boolean connected;
    Context context;
    ConnectionListener listener;
    /**
     * Resolved once from host in the constructor and stays null if resolution fails; the receiver
     * then accepts no packets, since it compares each source with this address.
     */
    InetAddress address;
    private Thread receiveThread;
    private Thread sendThread;
    DatagramSocket socket;
    /**
     * Latest LoginMessage from the server; null until one arrives, and every HTTP method returns
     * false while it is null or its httpPort is not positive.
     */
    LoginMessage serverInfo;
    String host;
    int port;
    /**
     * Guarded by synchronizing on the list itself: resendPending walks it and the receive thread
     * removes entries when ReceiptMessages arrive.
     */
    List<ControlMessage> pendingPackets = new ArrayList();
    /**
     * Client for an app-specific port announced by an AppEnterMessage; while it is connected,
     * sendKey forwards to it, and isReady requires it for non-admin servers.
     */
    RemoteControlClient subClient = null;
    ArrayList<PlaybackListener> playbackListeners = new ArrayList();
    /**
     * Synchronized because packets are added from the receive thread (acks, resends, hellos) and
     * from callers of the public send methods.
     */
    List<ControlMessage> sendQueue = Collections
            .synchronizedList(new ArrayList());
    Handler handler;

    public RemoteControlClient(Context context, String host, int port) {
        this.receiveThread = new Thread(new UdpReceiver(this));
        this.sendThread = new Thread(new QxPacketSender(this));
        // Bound to the main looper, so the numbered messages the receive thread posts are handled
        // on the UI thread.
        this.handler = new RemoteControlClientHandler(this, Looper.getMainLooper());
        this.context = context;
        this.host = host;
        this.port = port;
        try {
            this.address = InetAddress.getByName(host);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    void enqueuePacket(ControlMessage m) {
        // Only packets without a sequence get one, so a resent packet keeps its number. Example:
        // with the counter at 7, a packet of another type gets 8, and a following type 1 packet
        // also gets 8.
        if (m.sequence <= 0) {
            // Packet types 1-4 reuse the current sequence number, all others take a new one.
            switch (m.getType()) {
                case 1:
                case 2:
                case 3:
                case 4:
                    m.sequence = ackCounter.get();
                    break;
                default:
                    m.sequence = ackCounter.addAndGet(1);
                    break;
            }
        }
        Log.e("packet", "packet = " + m);
        this.sendQueue.add(m);
    }

    public static void setStateListener(ResultCallback listener) {
        stateListener = listener;
    }

    public static void setRemoteListener(AddressCallback listener) {
        remoteListener = listener;
    }

    public static void setAppListener(AppLaunchCallback listener) {
        appListener = listener;
    }

    public static void setPlayerListener(RefreshListener listener) {
        playerListener = listener;
    }

    private void sendPacket(ControlMessage m) {
        enqueuePacket(m);
    }

    private void reset() {
        // The new list is not kept anywhere.
        new ArrayList<ControlMessage>();
    }

    /**
     * Re-queues pending packets while holding the list's lock. An entry is queued only when its
     * timestamp is not before now, and it is then stamped now plus 5 ms. The receiver calls this
     * on each LoginMessage and whenever more than 50 ms pass without a received packet.
     */
    final void resendPending() {
        reset();
        long now = System.currentTimeMillis();
        synchronized (this.pendingPackets) {
            for (ControlMessage pending : this.pendingPackets) {
                if (pending.timestamp < now) {
                    continue;
                }
                pending.timestamp = now + 5;
                enqueuePacket(pending);
                Log.v(getClass().getName(),
                        System.currentTimeMillis()
                                + " resend packet with number: "
                                + pending.sequence);
            }
        }
    }

    /**
     * Interrupts both threads and drops them, so this instance cannot be started again and a new
     * client is needed. The receive loop sees the interrupt at its next check, within about one
     * 100 ms socket timeout.
     */
    final void stopThreads() {
        if (this.receiveThread != null && this.receiveThread.isAlive()) {
            this.receiveThread.interrupt();
        }
        if (this.sendThread != null && this.sendThread.isAlive()) {
            this.sendThread.interrupt();
        }
        this.connected = false;
        this.receiveThread = null;
        this.sendThread = null;
    }

    /**
     * Queues a DeviceInfoMessage to this client's host and port. start sends one at once, and the
     * receiver repeats it while no packet has arrived for more than a second.
     */
    final void sendHello() {
        ControlMessage deviceInfo = new DeviceInfoMessage();
        deviceInfo.address = this.address;
        deviceInfo.port = this.port;
        enqueuePacket(deviceInfo);
    }

    public void clearPlaybackListeners() {
        this.playbackListeners.clear();
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    public void addPlaybackListener(PlaybackListener listener) {
        if (!this.playbackListeners.contains(listener)) {
            this.playbackListeners.add(listener);
        }
    }

    /**
     * Queues a PositionMessage to this client's port; returns true whatever happens, since sending
     * runs asynchronously through sendQueue.
     */
    public boolean moveCursor(float percentX, float percentY, int action) {
        PositionMessage posMessage = new PositionMessage();
        posMessage.address = this.address;
        posMessage.port = this.port;
        posMessage.positionX = percentX;
        posMessage.positionY = percentY;
        posMessage.mode = action;
        sendPacket(posMessage);
        return true;
    }

    /**
     * Besides a known HTTP port, this needs a positive videoId. Optional queries are added only
     * when non-null or positive, so offset 0 sends no offset. Returns false without calling
     * callback when rejected, and true once the request is submitted.
     */
    public boolean playVideo(int videoId, String videoType, int episodeId, int offset, String source,
            final BooleanCallback callback) {
        if (this.serverInfo == null || this.serverInfo.httpPort <= 0 || videoId <= 0) {
            return false;
        }
        // Signed with the hex form of the key from the server's LoginMessage, the same signing
        // every HTTP method here uses.
        String sign = DurationFormatter.toHexString(this.serverInfo.key);
        HttpRequest request = HttpRequest.createPost("http://" + this.host + ":" + this.serverInfo.httpPort + "/playQXVideo")
                .addSignQuery(sign);
        request.addQuery("video_id", videoId);
        if (videoType != null) {
            request.addQuery("video_type", videoType);
        }
        if (episodeId > 0) {
            request.addQuery("episode_id", episodeId);
        }
        if (offset > 0) {
            request.addQuery("offset", offset);
        }
        if (source != null) {
            request.addQuery("source", source);
        }
        HttpTaskRunner.submitTask(request, QXGetAppsResult.class, new PlayVideoHttpCallback(this, callback), 0, null);
        return true;
    }

    public boolean sendKey(int code, boolean down) {
        // Keys go to the sub-client while it is connected, and it forwards the same way to its own
        // sub-client; otherwise a press or release event is queued for this client's port.
        if (this.subClient == null || !this.subClient.isConnected()) {
            KeyEventMessage message = new KeyEventMessage();
            message.address = this.address;
            message.port = this.port;
            message.keyCode = code;
            message.action = down ? KeyAction.PRESS : KeyAction.RELEASE;
            sendPacket(message);
            Log.v("jdoe", "send key " + (down ? "press" : "release")
                    + " event with code " + code + " to udp port: " + this.port);
        } else {
            this.subClient.sendKey(code, down);
        }
        return true;
    }

    public boolean clearHistories(final BooleanCallback callback) {
        if (this.serverInfo == null || this.serverInfo.httpPort <= 0) {
            return false;
        }
        String sign = DurationFormatter.toHexString(this.serverInfo.key);
        HttpTaskRunner.submitTask(HttpRequest.createPost("http://" + this.host + ":" + this.serverInfo.httpPort + "/clearQXHistories")
                .addSignQuery(sign), QXGetHistoriesResult.class, new ClearHistoriesHttpCallback(this, callback), 0,
                null);
        return true;
    }

    /**
     * Icon URLs are filled in by AppsResultHandler before callback sees the list.
     */
    public boolean queryInstalledApps(final AppsCallback callback) {
        Log.v("jdoe", "getAppsInstalled is called");
        if (this.serverInfo == null || this.serverInfo.httpPort <= 0) {
            return false;
        }

        String sign = DurationFormatter.toHexString(this.serverInfo.key);
        HttpRequest request = HttpRequest.createGet("http://" + this.host + ":" + this.serverInfo.httpPort + "/getApps")
                .addSignQuery(sign);
        HttpTaskRunner.submitTask(request, QXGetAppsResult.class, new AppsResultHandler(this, callback), 0, null);
        return true;
    }

    public boolean queryFavorites(final FavoritesListener callback) {
        if (this.serverInfo == null || this.serverInfo.httpPort <= 0) {
            return false;
        }

        String sign = DurationFormatter.toHexString(this.serverInfo.key);
        HttpRequest request = HttpRequest.createGet("http://" + this.host + ":" + this.serverInfo.httpPort + "/getQXFavorites")
                .addSignQuery(sign);
        HttpTaskRunner.submitTask(request, QXGetFavoritesResult.class, new FavoritesHttpCallback(this, callback), 0, null);
        return true;
    }

    public boolean queryHistories(final HistoriesListener callback) {
        if (this.serverInfo == null || this.serverInfo.httpPort <= 0) {
            return false;
        }

        String sign = DurationFormatter.toHexString(this.serverInfo.key);
        HttpRequest request = HttpRequest.createGet("http://" + this.host + ":" + this.serverInfo.httpPort + "/getQXHistories")
                .addSignQuery(sign);
        HttpTaskRunner.submitTask(request, QXGetHistoriesResult.class, new HistoriesHttpCallback(this, callback), 0, null);
        return true;
    }

    /**
     * Unlike the other UDP senders, the destination address and port come from the arguments, not
     * from this client.
     */
    public boolean sendToken(String token, int port, InetAddress address) {
        TokenMessage message = new TokenMessage();
        message.address = address;
        message.port = port;
        message.token = token;
        sendPacket(message);
        return true;
    }

    public boolean openApp(String packageName, final BooleanCallback callback) {
        if (this.serverInfo == null || this.serverInfo.httpPort <= 0) {
            return false;
        }
        String sign = DurationFormatter.toHexString(this.serverInfo.key);
        HttpRequest request = HttpRequest.createPost("http://" + this.host + ":" + this.serverInfo.httpPort + "/openApp")
                .addSignQuery(sign);
        request.addQuery("package_name", packageName);
        HttpTaskRunner.submitTask(request, QXGetAppsResult.class, new OpenAppHttpCallback(this, callback), 0, null);
        return true;
    }

    public boolean setVideoPlayState(String field, Object value, final BooleanCallback callback) {
        if (this.serverInfo == null || this.serverInfo.httpPort <= 0) {
            return false;
        }
        String sign = DurationFormatter.toHexString(this.serverInfo.key);
        HttpRequest request = HttpRequest.createPost("http://" + this.host + ":" + this.serverInfo.httpPort + "/setQXVideoPlayState")
                .addSignQuery(sign);
        // Only Integer, Float, Long, String and Boolean values add the field; any other type, or
        // null, submits the request without it.
        if (value instanceof Integer) {
            request.addQuery(field, ((Integer) value).intValue());
        }
        if (value instanceof Float) {
            request.addQuery(field, ((Float) value).floatValue());
        }
        if (value instanceof Long) {
            request.addQuery(field, ((Long) value).longValue());
        }
        if (value instanceof String) {
            request.addQuery(field, (String) value);
        }
        if (value instanceof Boolean) {
            request.addQuery(field, ((Boolean) value).booleanValue());
        }
        HttpTaskRunner.submitTask(request, QXGetAppsResult.class, new PlayStateHttpCallback(this, callback), 0, null);
        return true;
    }

    /**
     * Address and port are set only when both are given, and then port must be a decimal string,
     * because Integer.parseInt throws NumberFormatException otherwise.
     */
    public boolean sendSignIn(InetAddress address, String port, String user, String serverTime, String flag) {
        ItemMessage itemMessage = new ItemMessage();
        if (!(address == null || port == null)) {
            itemMessage.address = address;
            itemMessage.port = Integer.parseInt(port);
        }
        itemMessage.message = user;
        itemMessage.itemId = serverTime;
        itemMessage.extraData = flag;
        sendPacket(itemMessage);
        return true;
    }

    /**
     * The socket is created before the threads start because the receive thread reads
     * client.socket at once. The 100 ms timeout lets its loop wake to check interruption and
     * timers. A Thread can be started only once, so call this at most once per instance.
     */
    public void start() {
        try {
            this.socket = new DatagramSocket();
            this.socket.setSoTimeout(100);
        } catch (SocketException e) {
            e.printStackTrace();
        }
        this.receiveThread.start();
        this.sendThread.start();
        sendHello();
    }

    public void removePlaybackListener(PlaybackListener listener) {
        this.playbackListeners.remove(listener);
    }

    public boolean clearFavorites(BooleanCallback callback) {
        if (this.serverInfo == null || this.serverInfo.httpPort <= 0) {
            return false;
        }

        String sign = DurationFormatter.toHexString(this.serverInfo.key);
        HttpRequest request = HttpRequest.createPost("http://" + this.host + ":" + this.serverInfo.httpPort + "/clearQXFavorites")
                .addSignQuery(sign);
        HttpTaskRunner.submitTask(request, QXGetFavoritesResult.class, new ClearFavoritesHttpCallback(this, callback), 0, null);
        return true;
    }

    public boolean uninstallApp(String packageName, final BooleanCallback callback) {
        if (this.serverInfo == null || this.serverInfo.httpPort <= 0) {
            return false;
        }
        String sign = DurationFormatter.toHexString(this.serverInfo.key);
        HttpRequest request = HttpRequest.createPost("http://" + this.host + ":" + this.serverInfo.httpPort + "/uninstallApp")
                .addSignQuery(sign);
        request.addQuery("package_name", packageName);
        HttpTaskRunner.submitTask(request, QXGetAppsResult.class, new UninstallAppHttpCallback(this, callback), 0, null);
        return true;
    }

    /**
     * Also stops the sub-client, which stops its own sub-client in turn.
     */
    public void stop() {
        stopThreads();
        if (this.subClient != null) {
            this.subClient.stop();
        }
    }

    public boolean isConnected() {
        return this.connected;
    }

    /**
     * Needs a LoginMessage; for a non-admin server it also needs a connected sub-client, while an
     * admin server is ready without one.
     */
    public boolean isReady() {
        boolean ready = true;
        if (this.serverInfo == null) {
            return false;
        }
        if (!this.serverInfo.admin) {
            if (this.subClient == null) {
                ready = false;
            } else if (!this.subClient.isConnected()) {
                ready = false;
            }
        }
        return ready;
    }

    public boolean isPlayingVideo() {
        // False until the first LoginMessage arrives, then whatever the latest one reported.
        return this.serverInfo == null ? false : this.serverInfo.playingVideo;
    }

    public boolean takesUdpInput() {
        return this.serverInfo == null ? false : this.serverInfo.udpInput;
    }

    public boolean isLetvDevice() {
        // Matches the server name from the latest LoginMessage case-insensitively.
        return this.serverInfo == null ? false : this.serverInfo.name.toLowerCase().contains("letv");
    }
}
