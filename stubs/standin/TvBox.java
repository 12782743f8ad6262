// Stands in for the TV box on the local network: answers the UDP discovery on 7077 and 8099 with
// its LoginMessage from the same socket, speaks the UDP control protocol on that socket (acks,
// its own message numbering from 1, answers each hello, which keeps the link up), records the
// keys, touches, tokens and pay results it receives, sends playback-state, ping, pay, notice,
// login-conflict and sub-client messages, and serves its HTTP API on the port it announces from
// its own state of apps, histories, favorites and playback. Bound to 127.0.0.2 only.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mirazo.tv.protocol.AckMessage;
import com.mirazo.tv.protocol.AppExitMessage;
import com.mirazo.tv.protocol.DeviceInfoMessage;
import com.mirazo.tv.protocol.ItemMessage;
import com.mirazo.tv.protocol.KeyEventMessage;
import com.mirazo.tv.protocol.LoginMessage;
import com.mirazo.tv.protocol.ControlMessage;
import com.mirazo.tv.protocol.NoticeMessage;
import com.mirazo.tv.protocol.LoginRequestMessage;
import com.mirazo.tv.protocol.PlaybackState;
import com.mirazo.tv.protocol.PlaybackStateMessage;
import com.mirazo.tv.protocol.PositionMessage;
import com.mirazo.tv.protocol.AppEnterMessage;
import com.mirazo.tv.protocol.ReceiptMessage;
import com.mirazo.tv.protocol.TokenMessage;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Each Channel runs a daemon thread that reads datagrams with a 100 ms timeout; a
 * DeviceInfoMessage that is not a probe makes its sender that channel's peer and, except on the
 * sub-client channel, makes the channel the control link, and every DeviceInfoMessage is answered
 * with a LoginMessage. Only messages of type 5 and up are acknowledged and recorded, and
 * maxContinuous moves only on the next number in order, so a gap holds it back. sendOn throws
 * IllegalStateException until a hello has set a peer. The key is built from each byte's index, the
 * same on every run.
 */
public class TvBox {
    public static final String HOST = "127.0.0.2";

    public final String name;
    public final String host;
    public final byte[] key = new byte[16];
    /** LoginMessage udpInput: keys and touches go over UDP. */
    public boolean takesUdpInput = true;

    // What the phone sent.
    public final List<KeyEventMessage> keys = Collections.synchronizedList(new ArrayList<KeyEventMessage>());
    /** Keys that reached the SDK app's own port while it was open. */
    public final List<KeyEventMessage> subClientKeys = Collections.synchronizedList(new ArrayList<KeyEventMessage>());
    public final List<PositionMessage> touches = Collections.synchronizedList(new ArrayList<PositionMessage>());
    public final List<String> tokens = Collections.synchronizedList(new ArrayList<String>());
    public final List<ItemMessage> payResults = Collections.synchronizedList(new ArrayList<ItemMessage>());

    // Its own state, which the HTTP API reads and changes.
    public final Map<String, String> apps = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    public final List<JSONObject> histories = Collections.synchronizedList(new ArrayList<JSONObject>());
    public final List<JSONObject> favorites = Collections.synchronizedList(new ArrayList<JSONObject>());
    public final Map<String, Object> playback = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
    public final List<String> openedApps = Collections.synchronizedList(new ArrayList<String>());

    private final List<Channel> channels = new ArrayList<Channel>();
    private final AtomicInteger sequence = new AtomicInteger(0);
    private Channel control;
    private Channel subClient;
    private HttpServer http;

    public TvBox(String name) {
        this(name, HOST);
    }

    /** A box at its own loopback address, apart from the 127.0.0.2 that other runs on this machine use. */
    public TvBox(String name, String host) {
        this.name = name;
        this.host = host;
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) (i * 17 + 3);
        }
    }

    public TvBox start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(host, 0), 0);
        http.createContext("/", this::serve);
        http.start();
        channels.add(new Channel(7077));
        channels.add(new Channel(8099));
        return this;
    }

    /** Closes every socket and the HTTP server: the box is gone from the network. */
    public void stop() {
        synchronized (channels) {
            for (Channel c : channels) {
                c.close();
            }
            channels.clear();
        }
        if (http != null) {
            http.stop(0);
        }
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    /** True once the phone's remote link has said hello. */
    public boolean linked() {
        return control != null;
    }

    /** Numbers a TV message (from 1) and sends it to the phone over the control link. */
    public void send(ControlMessage m) {
        sendOn(control, m);
    }

    /**
     * The playback state as the phone reads it: the offset and length in the segment are in
     * seconds, the volume 0-255.
     */
    public void sendPlaybackState() {
        PlaybackStateMessage m = new PlaybackStateMessage();
        synchronized (playback) {
            m.videoId = intOf(playback.get("video_id"));
            m.episodeId = intOf(playback.get("episode_id"));
            m.segmentIndex = intOf(playback.get("segment_index"));
            m.segmentCount = intOf(playback.get("segment_count"));
            m.segmentOffset = intOf(playback.containsKey("segment_offset") ? playback.get("segment_offset") : playback.get("offset"));
            m.segmentLength = intOf(playback.get("segment_length"));
            m.bufferedLength = m.segmentLength;
            Object volume = playback.get("volume");
            m.volume = volume == null ? 128 : (int) (Float.parseFloat(volume.toString()) * 255);
            m.state = !playback.containsKey("video_id") ? PlaybackState.STOPPED
                    : "pause".equals(playback.get("command")) ? PlaybackState.PAUSED : PlaybackState.PLAYING;
            m.title = String.valueOf(playback.getOrDefault("title", ""));
            m.imageUrl = String.valueOf(playback.getOrDefault("image_url", ""));
        }
        send(m);
    }

    public void sendLoginRequest() {
        send(new LoginRequestMessage());
    }

    public void sendLoginConflict() {
        send(new AckMessage());
    }

    public void sendNotice(String url) {
        NoticeMessage m = new NoticeMessage();
        m.notice = url;
        send(m);
    }

    /** An SDK app on the TV opens its own control port and announces it (0x07). */
    public void openSubClient(String appName) throws IOException {
        subClient = new Channel(0);
        AppEnterMessage m = new AppEnterMessage();
        m.appPort = subClient.socket.getLocalPort();
        m.appName = appName;
        send(m);
    }

    /** The SDK app exits (0x08) and closes its port. */
    public void closeSubClient(String appName) {
        AppExitMessage m = new AppExitMessage();
        m.appPort = subClient.socket.getLocalPort();
        m.appName = appName;
        send(m);
        subClient.close();
    }

    /** True once the phone's link to the SDK app's port has said hello. */
    public boolean subClientLinked() {
        return subClient != null && subClient.peer != null;
    }

    private void sendOn(Channel c, ControlMessage m) {
        if (c == null || c.peer == null) {
            throw new IllegalStateException("no phone linked");
        }
        switch (m.getType()) {
            case 1: case 2: case 3: case 4:
                break;
            default:
                m.sequence = sequence.incrementAndGet();
        }
        c.sendTo(m, c.peer);
    }

    private LoginMessage login() {
        LoginMessage l = new LoginMessage();
        l.httpPort = httpPort();
        System.arraycopy(key, 0, l.key, 0, key.length);
        l.name = name;
        l.admin = true;
        l.playingVideo = playback.containsKey("video_id");
        l.udpInput = takesUdpInput;
        return l;
    }

    /** One UDP port of the box: discovery answers and the control protocol. */
    private class Channel implements Runnable {
        final DatagramSocket socket;
        InetSocketAddress peer;
        int maxContinuous;

        Channel(int port) throws IOException {
            socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(host, port));
            socket.setSoTimeout(100);
            Thread t = new Thread(this, "tvbox udp " + socket.getLocalPort());
            t.setDaemon(true);
            t.start();
        }

        void close() {
            socket.close();
        }

        void sendTo(ControlMessage m, InetSocketAddress to) {
            ByteBuffer b = ByteBuffer.allocate(508);
            m.encode(b);
            try {
                socket.send(new DatagramPacket(b.array(), b.limit(), to));
            } catch (IOException ignored) {
                // Closed: the box is gone.
            }
        }

        @Override
        public void run() {
            byte[] buf = new byte[508];
            while (!socket.isClosed()) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(p);
                } catch (SocketTimeoutException e) {
                    continue;
                } catch (IOException e) {
                    return;
                }
                ControlMessage m = ControlMessage.parseDatagram(p);
                if (m == null) {
                    continue;
                }
                InetSocketAddress from = new InetSocketAddress(p.getAddress(), p.getPort());
                if (m instanceof DeviceInfoMessage) {
                    if (!((DeviceInfoMessage) m).probe) {
                        // A hello from a remote link (not a scan probe).
                        peer = from;
                        if (this != subClient) {
                            control = this;
                        }
                    }
                    sendTo(login(), from);
                    continue;
                }
                if (m.getType() < 5) {
                    continue;
                }
                ack(m, from);
                if (m instanceof KeyEventMessage) {
                    (this == subClient ? subClientKeys : keys).add((KeyEventMessage) m);
                } else if (m instanceof PositionMessage) {
                    touches.add((PositionMessage) m);
                } else if (m instanceof TokenMessage) {
                    tokens.add(((TokenMessage) m).token);
                } else if (m instanceof ItemMessage) {
                    payResults.add((ItemMessage) m);
                }
            }
        }

        private void ack(ControlMessage m, InetSocketAddress to) {
            if (m.sequence == maxContinuous + 1) {
                maxContinuous = m.sequence;
            }
            ReceiptMessage t = new ReceiptMessage();
            t.maxContinuous = maxContinuous;
            t.receivedSequence = m.sequence;
            sendTo(t, to);
        }
    }

    // HTTP API

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = params(ex);
        // The sign (the hex of the key) is not checked; it is not a parameter of the call.
        q.values().remove(hex(key));
        Object reply;
        if (path.startsWith("/apps/icon/") && path.endsWith(".png")) {
            String pkg = path.substring("/apps/icon/".length(), path.length() - 4);
            if (apps.containsKey(pkg)) {
                write(ex, 200, "image/png", icon(pkg));
            } else {
                write(ex, 404, "text/plain", new byte[0]);
            }
            return;
        } else if (path.equals("/getApps")) {
            List<JSONObject> list = new ArrayList<JSONObject>();
            synchronized (apps) {
                for (Map.Entry<String, String> e : apps.entrySet()) {
                    list.add(new JSONObject().fluentPut("package_name", e.getKey()).fluentPut("name", e.getValue()));
                }
            }
            reply = status(true).fluentPut("apps", list);
        } else if (path.equals("/openApp")) {
            String pkg = q.get("package_name");
            boolean ok = pkg != null && apps.containsKey(pkg);
            if (ok) {
                openedApps.add(pkg);
            }
            reply = status(ok);
        } else if (path.equals("/uninstallApp")) {
            reply = status(q.get("package_name") != null && apps.remove(q.get("package_name")) != null);
        } else if (path.equals("/getQXHistories")) {
            reply = status(true).fluentPut("histories", new ArrayList<JSONObject>(histories));
        } else if (path.equals("/getQXFavorites")) {
            reply = status(true).fluentPut("favorites", new ArrayList<JSONObject>(favorites));
        } else if (path.equals("/clearQXHistories")) {
            histories.clear();
            reply = status(true);
        } else if (path.equals("/clearQXFavorites")) {
            favorites.clear();
            reply = status(true);
        } else if (path.equals("/playQXVideo")) {
            reply = status(play(q));
        } else if (path.equals("/setQXVideoPlayState")) {
            boolean ok = playback.containsKey("video_id") && !q.isEmpty();
            if (ok) {
                playback.putAll(q);
            }
            reply = status(ok);
        } else {
            write(ex, 404, "text/plain", new byte[0]);
            return;
        }
        write(ex, 200, "application/json", JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** Plays the video and puts it first in the histories. */
    private boolean play(Map<String, String> q) {
        int videoId = intOf(q.get("video_id"));
        if (videoId <= 0) {
            return false;
        }
        JSONObject known = null;
        synchronized (favorites) {
            for (JSONObject f : favorites) {
                if (f.getIntValue("video_id") == videoId) {
                    known = f;
                }
            }
        }
        JSONObject history = new JSONObject();
        history.put("video_id", videoId);
        history.put("video_type", q.get("video_type"));
        history.put("episode_index", intOf(q.get("episode_id")));
        history.put("last_position", intOf(q.get("offset")));
        synchronized (histories) {
            for (Iterator<JSONObject> it = histories.iterator(); it.hasNext(); ) {
                JSONObject h = it.next();
                if (h.getIntValue("video_id") == videoId) {
                    known = known == null ? h : known;
                    it.remove();
                }
            }
            if (known != null) {
                history.put("title", known.get("title"));
                history.put("image_url", known.get("image_url"));
            }
            histories.add(0, history);
        }
        synchronized (playback) {
            playback.clear();
            playback.putAll(q);
            playback.put("title", history.get("title") == null ? "" : history.get("title"));
            playback.put("image_url", history.get("image_url") == null ? "" : history.get("image_url"));
        }
        return true;
    }

    private static JSONObject status(boolean ok) {
        return new JSONObject().fluentPut("status", ok ? "success" : "error");
    }

    private static byte[] icon(String pkg) throws IOException {
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(new Color(pkg.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 8, 8);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Query parameters and, for a form POST, the body's. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        parse(ex.getRequestURI().getRawQuery(), map);
        byte[] body = ex.getRequestBody().readAllBytes();
        if (body.length > 0) {
            parse(new String(body, StandardCharsets.UTF_8), map);
        }
        return map;
    }

    private static void parse(String s, Map<String, String> map) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    private static int intOf(Object o) {
        try {
            return o == null ? 0 : Integer.parseInt(o.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void write(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
