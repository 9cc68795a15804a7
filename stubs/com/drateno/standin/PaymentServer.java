/*
 * Stand-in for the SDK's payment server (a billing service that cannot be had here): a small
 * working replacement on loopback that keeps orders in memory. It hands out unique order ids,
 * stores placed orders, answers an order's state, lists a user's paid orders not yet delivered or
 * reported as miss orders, and records delivery and status reports. It refuses to place an order
 * whose discount is not in (0, 1]. An order is unpaid unless a test's own call to
 * setPaysPlacedOrders(true) stands for the channel's payment notice. See README.
 */
package com.drateno.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PaymentServer {
    /** Order status: placed, not paid. */
    public static final int PLACED = 0;
    public static final int PAID = 1;
    private static final int UNKNOWN_ORDER = 10;

    private final HttpServer server;
    private final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private volatile boolean paysPlacedOrders;
    private volatile long queryDelayMillis;

    public PaymentServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/payment/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Test only: orders placed from now on are paid, as if the channel's notice had arrived. */
    public void setPaysPlacedOrders(boolean pays) {
        paysPlacedOrders = pays;
    }

    /** Test only: each order query is answered this late, as over a slow network. */
    public void setQueryDelayMillis(long millis) {
        queryDelayMillis = millis;
    }

    /** The stored order, or null. */
    public JSONObject order(String orderId) {
        return orders.get(orderId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring("/payment/".length());
        JSONObject reply;
        try {
            reply = answer(call, new JSONObject(read(exchange.getRequestBody())));
        } catch (JSONException e) {
            reply = error(400, "bad request: " + e.getMessage());
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String call, JSONObject request) throws JSONException {
        switch (call) {
            case "generateOrderId": {
                if (request.optString("productId").isEmpty() || request.optString("gameAppkey").isEmpty()) {
                    return error(1, "productId and gameAppkey are required");
                }
                String orderId = UUID.randomUUID().toString().replace("-", "");
                JSONObject order = new JSONObject(request.toString()).put("orderId", orderId).put("status", -1);
                orders.put(orderId, order);
                return ok(new JSONObject().put("orderId", orderId));
            }
            case "placeOrder": {
                JSONObject order = orders.get(request.optString("orderId"));
                if (order == null) {
                    return error(UNKNOWN_ORDER, "order not generated");
                }
                double discount = request.optDouble("discount", 1);
                if (!(discount > 0 && discount <= 1)) {
                    return error(1, "invalid discount: " + request.opt("discount"));
                }
                for (java.util.Iterator<String> keys = request.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    order.put(key, request.get(key));
                }
                order.put("status", paysPlacedOrders ? PAID : PLACED);
                return ok(new JSONObject().put("orderId", order.get("orderId")));
            }
            case "queryOrder":
            case "queryOrderStatus": {
                JSONObject order = orders.get(request.optString("orderId"));
                if (order == null) {
                    return error(UNKNOWN_ORDER, "order not found");
                }
                if (call.equals("queryOrder")) {
                    sleep(queryDelayMillis);
                }
                return ok(new JSONObject().put("orderId", order.get("orderId"))
                        .put("status", order.getInt("status")).put("delivered", order.optBoolean("delivered")));
            }
            case "queryMissOrders": {
                JSONArray miss = new JSONArray();
                for (JSONObject order : orders.values()) {
                    if (order.getInt("status") == PAID && !order.optBoolean("delivered")
                            && !order.optBoolean("reported")
                            && order.optString("userId").equals(request.optString("userId"))
                            && order.optString("gameAppkey").equals(request.optString("gameAppkey"))) {
                        miss.put(new JSONObject().put("orderId", order.get("orderId"))
                                .put("productId", order.get("productId")));
                    }
                }
                return ok(miss);
            }
            case "reportOrders":
                return mark(request.getJSONArray("orderIds"), "reported");
            case "sendGoods":
                return mark(request.getJSONArray("orderIds"), "delivered");
            case "sendGoodsFail":
                return mark(request.getJSONArray("orderIds"), "deliveryFailed");
            case "reportOrderStatus": {
                JSONObject order = orders.get(request.optString("orderId"));
                if (order == null) {
                    return error(UNKNOWN_ORDER, "order not found");
                }
                order.append("statusReports", request);
                return ok(null);
            }
            default:
                return error(404, "no such call: " + call);
        }
    }

    /** Sets the flag on every order given; fails, changing nothing, when one is unknown. */
    private JSONObject mark(JSONArray orderIds, String flag) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < orderIds.length(); i++) {
            JSONObject order = orders.get(orderIds.getString(i));
            if (order == null) {
                return error(UNKNOWN_ORDER, "order not found: " + orderIds.getString(i));
            }
            found.add(order);
        }
        for (JSONObject order : found) {
            order.put(flag, true);
        }
        return ok(null);
    }

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("error_code", 0).put("data", data);
    }

    private static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("error_code", code).put("error", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }
}
