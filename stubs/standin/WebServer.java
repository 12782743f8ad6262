// Stands in for the web servers the app calls by name (the .example hosts in stubs/hosts): one
// server on 127.0.0.1, HTTP on port 80 and HTTPS on port 443, that hands each request to the
// handler routed for its Host header and the longest matching path prefix. Each stand-in adds its
// own routes; the help pages (stubs/help_document.html) are its own. The HTTPS key is the one the build makes with keytool (the javax.net.ssl.trustStore
// file set by surefire's argLine).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WebServer {
    private static final Map<String, Map<String, HttpHandler>> routes = new HashMap<>();
    private static HttpServer http;
    private static HttpsServer https;

    /** Starts both listeners once; later calls do nothing. */
    public static synchronized void start() {
        if (http != null) {
            return;
        }
        try {
            InetAddress loopback = InetAddress.getByName("127.0.0.1");
            http = HttpServer.create(new InetSocketAddress(loopback, 80), 50);
            https = HttpsServer.create(new InetSocketAddress(loopback, 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            for (String host : new String[] {"help.example", "tvremote.example"}) {
                route(host, "/help_document.html", WebServer::help);
            }
            for (HttpServer server : new HttpServer[] {http, https}) {
                server.createContext("/", WebServer::dispatch);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "standin-web");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
            }
        } catch (Exception e) {
            throw new IllegalStateException("web stand-in cannot start", e);
        }
    }

    /** Sends requests for host whose path starts with pathPrefix to handler (longest prefix wins). */
    public static synchronized void route(String host, String pathPrefix, HttpHandler handler) {
        routes.computeIfAbsent(host.toLowerCase(), h -> new HashMap<>()).put(pathPrefix, handler);
    }

    /** The help page that the More tab and the scan screen open. */
    private static void help(HttpExchange exchange) throws IOException {
        byte[] page = Files.readAllBytes(Paths.get("stubs/help_document.html"));
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, page.length);
        exchange.getResponseBody().write(page);
    }

    private static SSLContext sslContext() throws Exception {
        String file = System.getProperty("javax.net.ssl.trustStore");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
        String path = exchange.getRequestURI().getPath();
        HttpHandler handler = null;
        synchronized (WebServer.class) {
            Map<String, HttpHandler> forHost = routes.get(host);
            int longest = -1;
            if (forHost != null) {
                for (Map.Entry<String, HttpHandler> e : forHost.entrySet()) {
                    if (path.startsWith(e.getKey()) && e.getKey().length() > longest) {
                        longest = e.getKey().length();
                        handler = e.getValue();
                    }
                }
            }
        }
        try {
            if (handler == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                handler.handle(exchange);
            }
        } finally {
            exchange.close();
        }
    }
}
