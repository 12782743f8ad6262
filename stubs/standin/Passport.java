// Stand-in for the passport service (passport.service.example): login, register, profile and
// change password. A plain sign-in stand-in: it keeps the accounts registered through it (or
// given by a test) in memory and hands out random tokens. Requests carry their fields the way the
// app sends them: "s" (unix seconds) and "data" (SecurityUtils.encrypt of a JSON object), read
// from the query string or the form body and decoded the way SecurityUtils.encrypt encodes them.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class Passport {
    public static final String HOST = "passport.service.example";

    private static final Map<String, Account> accounts = new LinkedHashMap<>();
    private static final Map<String, Account> tokens = new HashMap<>();
    private static long nextId = 1;

    static final class Account {
        final long id;
        final String email;
        String password;

        Account(long id, String email, String password) {
            this.id = id;
            this.email = email;
            this.password = password;
        }
    }

    private Passport() {
    }

    /** Starts the web stand-in and serves the passport paths on it; forgets every account. */
    public static synchronized void install() {
        accounts.clear();
        tokens.clear();
        WebServer.start();
        WebServer.route(HOST, "/api/users/", Passport::handle);
    }

    /** An account as if it had registered earlier. */
    public static synchronized void addAccount(String email, String password) {
        accounts.put(email, new Account(nextId++, email, password));
    }

    public static synchronized String passwordOf(String email) {
        Account a = accounts.get(email);
        return a == null ? null : a.password;
    }

    public static synchronized boolean isToken(String token) {
        return token != null && tokens.containsKey(token);
    }

    private static synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> params = params(ex);
        String path = ex.getRequestURI().getPath();
        String action = path.substring("/api/users/".length());
        JSONObject reply = new JSONObject();
        int code = 200;
        if (action.equals("login") || action.equals("register") || action.equals("changePassword")) {
            JSONObject data = decode(params);
            if (data == null) {
                code = 400;
                reply.put("status", "error");
                reply.put("message", "bad request");
            } else if (action.equals("login")) {
                Account a = accounts.get(data.getString("email"));
                if (a == null) {
                    fail(reply, "no such account");
                } else if (!a.password.equals(data.getString("password"))) {
                    fail(reply, "wrong password");
                } else {
                    signIn(reply, a);
                }
            } else if (action.equals("register")) {
                String email = data.getString("email");
                String password = data.getString("password");
                if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
                    fail(reply, "account and password are needed");
                } else if (accounts.containsKey(email)) {
                    fail(reply, "account already exists");
                } else {
                    Account a = new Account(nextId++, email, password);
                    accounts.put(email, a);
                    signIn(reply, a);
                }
            } else {
                Account a = tokens.get(params.get("access_token"));
                String password = data.getString("password");
                if (a == null) {
                    fail(reply, "not logged in");
                } else if (password == null || password.isEmpty()) {
                    fail(reply, "no new password");
                } else {
                    a.password = password;
                    reply.put("status", "success");
                }
            }
        } else if (action.equals("profile")) {
            Account a = tokens.get(params.get("access_token"));
            if (a == null) {
                code = 401;
                fail(reply, "token expired");
            } else {
                JSONObject info = new JSONObject();
                info.put("nickname", a.email.split("@")[0]);
                reply.put("status", "success");
                reply.put("data", info);
            }
        } else {
            code = 404;
            fail(reply, "not found");
        }
        send(ex, code, "application/json", reply.toJSONString());
    }

    private static void signIn(JSONObject reply, Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a);
        reply.put("status", "success");
        reply.put("message", "");
        reply.put("timestamp", a.id);
        reply.put("access_token", token);
    }

    private static void fail(JSONObject reply, String message) {
        reply.put("status", "error");
        reply.put("message", message);
    }

    private static JSONObject decode(Map<String, String> params) {
        try {
            long s = Long.parseLong(params.get("s"));
            // Reverses SecurityUtils.encrypt: Base64, then XOR with the decimal timestamp's bytes.
            byte[] data = Base64.getDecoder().decode(params.get("data"));
            byte[] key = String.valueOf(s).getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < data.length; i++) {
                data[i] ^= key[i % key.length];
            }
            return JSON.parseObject(new String(data, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Query string and form body fields, URL-decoded (the body wins on a repeated name). */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> out = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), out);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), out);
        }
        return out;
    }

    private static void parse(String query, Map<String, String> out) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }

    static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
