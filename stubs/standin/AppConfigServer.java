// Stands in for the app configuration server (appconfig.example, through standin.WebServer): it
// publishes remote_control_configuration.json for the app and TV app files it is given, with
// their real size and MD5 checksum, and serves those files (with Range resume) under /files/.
package standin;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppConfigServer {
    static final String HOST = "appconfig.example";
    public static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private static final JSONObject config = new JSONObject();

    public static void install() {
        WebServer.start();
        WebServer.route(HOST, "/api/configurations/remote_control_configuration.json", ex -> {
            byte[] out;
            synchronized (config) {
                out = config.toJSONString().getBytes(StandardCharsets.UTF_8);
            }
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        });
        WebServer.route(HOST, "/files/", AppConfigServer::serveFile);
    }

    /** Withdraws everything published. */
    public static void clear() {
        synchronized (config) {
            config.clear();
        }
        files.clear();
    }

    /** Publishes a new version of this app. */
    public static void publishApp(int versionCode, String versionName, String description, byte[] apk) {
        JSONObject info = describe("app-" + versionCode + ".apk", apk);
        info.put("versionCode", String.valueOf(versionCode));
        info.put("versionName", versionName);
        info.put("description", description);
        info.put("forceUpdate", "false");
        synchronized (config) {
            config.put("versionInfo", info);
        }
    }

    /** Publishes a new version of the TV app. */
    public static void publishTvbox(int version, byte[] apk) {
        JSONObject info = describe("tvbox-" + version + ".apk", apk);
        info.put("version", String.valueOf(version));
        synchronized (config) {
            config.put("tvboxDownload", info);
        }
    }

    private static JSONObject describe(String name, byte[] apk) {
        files.put(name, apk);
        JSONObject info = new JSONObject();
        info.put("fileSize", String.valueOf(apk.length));
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(apk);
            info.put("checksum", String.format("%032x", new BigInteger(1, md5)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        info.put("downloadUrl", "http://" + HOST + "/files/" + name);
        return info;
    }

    private static void serveFile(HttpExchange ex) throws IOException {
        byte[] file = files.get(ex.getRequestURI().getPath().substring("/files/".length()));
        if (file == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D*(\\d+)-.*", "$1"));
        ex.sendResponseHeaders(range == null ? 200 : 206, file.length - from);
        ex.getResponseBody().write(file, from, file.length - from);
    }
}
