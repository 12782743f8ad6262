// Stand-in for the payment services: the product lists (station.service.example
// /api/products/index and game.service.example /api/payment/productsList), the payment search
// (game.service.example /api/payment/search) and the pay pages (pay.vendor.example, HTTPS). A
// plain billing stand-in: it lists the products a test gives it, opens an unpaid order for each
// pay page it serves and always answers unpaid; only a test's own call to markPaid marks an
// order paid.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Billing {
    public static final String STATION_HOST = "station.service.example";
    public static final String GAME_HOST = "game.service.example";
    public static final String PAY_HOST = "pay.vendor.example";

    private static final JSONArray products = new JSONArray();
    private static final List<Order> orders = new ArrayList<>();

    /** One pay page served: the fields it was opened with, and whether it is paid. */
    public static final class Order {
        public final String id;
        public final String path;
        public final Map<String, String> fields;
        public volatile boolean paid;

        Order(String id, String path, Map<String, String> fields) {
            this.id = id;
            this.path = path;
            this.fields = fields;
        }
    }

    private Billing() {
    }

    /** Starts the web stand-in and serves the billing paths on it; forgets products and orders. */
    public static synchronized void install() {
        products.clear();
        orders.clear();
        WebServer.start();
        WebServer.route(STATION_HOST, "/api/products/index", Billing::handleProducts);
        WebServer.route(GAME_HOST, "/api/payment/productsList", Billing::handleProducts);
        WebServer.route(GAME_HOST, "/api/payment/search", Billing::handleSearch);
        WebServer.route(PAY_HOST, "/", Billing::handlePayPage);
    }

    public static synchronized void addProduct(int id, String name, int cost) {
        JSONObject p = new JSONObject();
        p.put("id", id);
        p.put("name", name);
        p.put("cost", cost);
        p.put("product_name", name);
        p.put("product_price", String.valueOf(cost));
        p.put("amount", String.valueOf(cost));
        p.put("currency", "CNY");
        p.put("support_card", "0");
        products.add(p);
    }

    public static synchronized List<Order> orders() {
        return new ArrayList<>(orders);
    }

    /** The only way an order becomes paid: a test's own call. */
    public static synchronized void markPaid(String orderId) {
        for (Order o : orders) {
            if (o.id.equals(orderId)) {
                o.paid = true;
            }
        }
    }

    private static synchronized void handleProducts(HttpExchange ex) throws IOException {
        JSONObject reply = new JSONObject();
        reply.put("status", "success");
        reply.put("data", products);
        Passport.send(ex, 200, "application/json", reply.toJSONString());
    }

    private static synchronized void handleSearch(HttpExchange ex) throws IOException {
        String key = Passport.params(ex).get("key");
        int paid = 0;
        for (Order o : orders) {
            if (o.id.equals(key) && o.paid) {
                paid = 1;
            }
        }
        JSONObject reply = new JSONObject();
        reply.put("status", "success");
        reply.put("data", paid);
        Passport.send(ex, 200, "application/json", reply.toJSONString());
    }

    private static synchronized void handlePayPage(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!path.equals("/Webpay/payment/index") && !path.equals("/Platform/payment/index")) {
            Passport.send(ex, 404, "text/html", "<html><head><title>Not found</title></head></html>");
            return;
        }
        Order order = new Order("order-" + (orders.size() + 1), path, Passport.params(ex));
        orders.add(order);
        String name = String.valueOf(order.fields.get("product_name")).replace("<", "&lt;");
        Passport.send(ex, 200, "text/html", "<html><head><title>Unpaid</title></head><body><p>"
                + order.id + ": " + name + ", cost " + order.fields.get("cost") + ", unpaid</p></body></html>");
    }
}
