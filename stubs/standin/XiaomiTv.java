// Stands in for a Xiaomi TV on its own 127.0.0.x: the HTTP service on 6095 (getsysteminfo with its
// device name, keyevent, the pairing-code check and the phoneAppInstallV2 apk upload, which needs
// the code the TV shows) and the RPC service on 6093 (getIdentityInfo, getPackageInfo, openApp), in
// the frames the app writes and reads. It keeps its installed packages, received keys, opened apps
// and the text the touch connection sends. An apk is any file whose bytes hold
// "package=<name>;versionCode=<n>;" (see FakeAdbd).
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;

public class XiaomiTv {
    public final String host;
    public final String name;
    /** The pairing code on the TV's screen. */
    public final String pairingCode = String.valueOf(100000 + new java.util.Random().nextInt(900000));
    public final Map<String, Integer> packages = new ConcurrentHashMap<>();
    public final List<String> keys = new CopyOnWriteArrayList<>();
    public final List<String> opened = new CopyOnWriteArrayList<>();
    public final List<String> calls = new CopyOnWriteArrayList<>();
    /** What the touch connection writes in place of a frame. */
    public final List<String> touches = new CopyOnWriteArrayList<>();
    private HttpServer http;
    private ServerSocket rpc;

    public XiaomiTv(String host, String name) {
        this.host = host;
        this.name = name;
    }

    public XiaomiTv start() throws IOException {
        InetAddress address = InetAddress.getByName(host);
        http = HttpServer.create(new InetSocketAddress(address, 6095), 50);
        http.createContext("/", this::handle);
        http.start();
        rpc = new ServerSocket(6093, 50, address);
        FakeAdbd.daemon(() -> {
            try {
                while (true) {
                    Socket s = rpc.accept();
                    FakeAdbd.daemon(() -> serveRpc(s));
                }
            } catch (IOException ignored) {
            }
        });
        return this;
    }

    public void stop() throws IOException {
        http.stop(0);
        rpc.close();
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String kv : query == null ? new String[0] : query.split("&")) {
            String[] p = kv.split("=", 2);
            q.put(p[0], p.length > 1 ? java.net.URLDecoder.decode(p[1], "UTF-8") : "");
        }
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        JSONObject reply = new JSONObject();
        if (path.equals("/controller") && "getsysteminfo".equals(q.get("action"))) {
            reply.put("status", 0);
            reply.put("data", new JSONObject(Map.of("devicename", name, "ip", host)));
        } else if (path.equals("/controller") && "keyevent".equals(q.get("action"))) {
            keys.add(q.get("keycode"));
            reply.put("status", 0);
        } else if (path.equals("/controller") && "checksession".equals(q.get("action"))) {
            reply.put("data_status", pairingCode.equals(q.get("session")) ? 200 : 401);
        } else if (path.equals("/phoneAppInstallV2") && pairingCode.equals(q.get("session"))) {
            Matcher m = FakeAdbd.APK.matcher(new String(filePart(ex, body), StandardCharsets.ISO_8859_1));
            boolean apk = m.find();
            if (apk) {
                packages.put(m.group(1), Integer.parseInt(m.group(2)));
            }
            reply.put("data_status", apk ? 200 : 400);
        } else {
            reply.put("data_status", 401);
        }
        byte[] out = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /** The bytes of the multipart part named Filedata. */
    private static byte[] filePart(HttpExchange ex, byte[] body) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split > 0 && part.substring(0, split).contains("name=\"Filedata\"")) {
                String data = part.substring(split + 4);
                return data.substring(0, data.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return new byte[0];
    }

    /**
     * Reads i32 L, then L+12 bytes (i32 control length, i32 0, i32 header length, control JSON,
     * header JSON, padding) and answers with a 16-byte header (i32 segment length at 8) and a
     * segment (i32 JSON length, 8 bytes, JSON).
     */
    private void serveRpc(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                int length = in.readInt();
                if (length < 0 || length > 1 << 20) {
                    byte[] rest = new byte[in.available()];
                    in.readFully(rest);
                    touches.add(new String(ByteBuffer.allocate(4).putInt(length).array()) + new String(rest));
                    continue;
                }
                ByteBuffer frame = ByteBuffer.wrap(FakeAdbd.readN(in, length + 12));
                int controlLength = frame.getInt();
                String control = new String(frame.array(), 12, controlLength, StandardCharsets.UTF_8);
                JSONObject request = JSON.parseObject(control);
                JSONObject method = request.getJSONObject("control").getJSONObject("method");
                String name = method.getString("methodName");
                JSONArray args = method.getJSONObject("methodCall").getJSONArray("args");
                calls.add(name);
                JSONObject result = new JSONObject();
                int status = 0;
                if (name.equals("getIdentityInfo")) {
                    result.put("deviceName", this.name);
                } else if (name.equals("getPackageInfo") && packages.containsKey(args.getString(1))) {
                    result.put("verCode", packages.get(args.getString(1)));
                } else if (name.equals("openApp") && packages.containsKey(args.getString(1))) {
                    opened.add(args.getString(1));
                } else {
                    status = 1;
                }
                JSONObject methodReturn = new JSONObject();
                methodReturn.put("status", status);
                methodReturn.put("result", result);
                JSONObject reply = new JSONObject();
                reply.put("requestId", request.getString("requestId"));
                reply.put("control", new JSONObject(Map.of("method",
                        new JSONObject(Map.of("methodReturn", methodReturn)))));
                byte[] json = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
                ByteArrayOutputStream segment = new ByteArrayOutputStream();
                ByteBuffer head = ByteBuffer.allocate(28).putInt(0).putInt(0).putInt(12 + json.length)
                        .putInt(0).putInt(json.length).putInt(0).putInt(0);
                segment.write(head.array());
                segment.write(json);
                out.write(segment.toByteArray());
                out.flush();
            }
        } catch (Exception ignored) {
        }
    }
}
