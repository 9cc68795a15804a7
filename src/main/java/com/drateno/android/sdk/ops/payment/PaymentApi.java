/*
 * Sends each payment request as a JSON POST on a new worker thread and adapts the answer.
 * post(call, body, Reply) does the HTTP exchange and decides success from error_code. The public
 * calls wrap Reply to feed Yodo1OpsCallback, QueryOrderCallback, HttpYodo1Listener or
 * QueryMissOrderCallback. The request builders hand over their body object, and the key-value
 * helper json builds the other bodies. Every callback runs on the worker thread, so UI work inside
 * one must be posted to the main thread.
 */
package com.drateno.android.sdk.ops.payment;

import com.drateno.android.sdk.callback.Yodo1OpsCallback;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.android.sdk.net.HttpYodo1Listener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The SDK's client of its payment server: each call is one JSON POST to
 * {@code <payment_api_url>/<call>}, answered off the main thread. The server answers
 * {@code {"error_code":0,"data":...}}, or a non-zero error_code with an "error" message. Each
 * call runs on a thread of its own.
 */
public class PaymentApi {
    private static final String TAG = "[PaymentApi]";
    /**
     * Covers transport and parse failures as well as an answer without error_code, so queryOrder
     * can tell these apart from server error codes.
     */
    private static final int NET_ERROR = -1;
    private static final PaymentApi INSTANCE = new PaymentApi();

    public static PaymentApi getInstance() {
        return INSTANCE;
    }

    /**
     * onSuccess is reached only when error_code is 0; onFailure gets the server's code or
     * NET_ERROR.
     */
    private interface Reply {
        void onSuccess(int httpCode, String body, JSONObject json);

        void onFailure(int errorCode, String message);
    }

    private void post(final String call, final JSONObject body, final Reply reply) {
        new Thread(() -> {
            // The base URL is looked up per call on the worker thread; for the call queryOrder the
            // path ends in /queryOrder.
            String url = YPropertiesUtils.getInstance().getBasicConfigValue("payment_api_url") + "/" + call;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // Connect and read each wait at most 10000 ms, so a stalled server ends in a
                // NET_ERROR failure after about 10 seconds per phase.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                int httpCode = connection.getResponseCode();
                // HTTP 400 and above read the error stream, so a server error body is still parsed
                // and its error_code reaches onFailure.
                InputStream in = httpCode < 400 ? connection.getInputStream() : connection.getErrorStream();
                String text = read(in);
                YLog.d(TAG, call + " " + body + " -> " + httpCode + " " + text);
                // An empty or non-JSON body throws JSONException here and becomes a NET_ERROR
                // failure.
                JSONObject json = new JSONObject(text);
                // A body without error_code counts as NET_ERROR, even with HTTP 200.
                int errorCode = json.optInt("error_code", NET_ERROR);
                if (errorCode == 0) {
                    reply.onSuccess(httpCode, text, json);
                } else {
                    reply.onFailure(errorCode, json.optString("error"));
                }
            } catch (IOException | JSONException e) {
                YLog.e(TAG, call + " failed", e);
                // String.valueOf turns a missing exception message into the text null, so the
                // message passed on is never null.
                reply.onFailure(NET_ERROR, String.valueOf(e.getMessage()));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }, "PaymentApi-" + call).start();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        // Bytes are gathered first and decoded once as UTF-8, so a character split across two
        // 4096-byte reads stays intact; a null stream gives an empty string.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    /**
     * Arguments alternate key and value, so their count must be even and every key must be a
     * String. A null value leaves its key out, as json("orderId", "A", "params", null) giving
     * {"orderId":"A"}.
     */
    private static JSONObject json(Object... keyValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                json.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    /**
     * Yodo1OpsCallback gets the whole raw body on success, not only data, and the server's error
     * text on failure. A null callback makes the call fire-and-forget.
     */
    private void post(String call, JSONObject body, final Yodo1OpsCallback callback) {
        post(call, body, new Reply() {
            @Override
            public void onSuccess(int httpCode, String text, JSONObject json) {
                if (callback != null) {
                    callback.onResult(Yodo1OpsCallback.ResultCode.Success, text);
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (callback != null) {
                    callback.onResult(Yodo1OpsCallback.ResultCode.Failed, message);
                }
            }
        });
    }

    public void generateOrderId(GenerateOrderRequest request, Yodo1OpsCallback callback) {
        // The request's body object itself is serialized later on the worker thread, so setters
        // must not be called on that request after this call.
        post("generateOrderId", request.body, callback);
    }

    public void placeOrder(PlaceOrderRequest request, Yodo1OpsCallback callback) {
        post("placeOrder", request.body, callback);
    }

    public void reportOrderStatus(OrderStatusRequest request, Yodo1OpsCallback callback) {
        post("reportOrderStatus", request.body, callback);
    }

    public void reportOrders(String[] orderIds, Yodo1OpsCallback callback) {
        // orderIds is wrapped with Arrays.asList, so it must not be null.
        post("reportOrders", json("orderIds", new JSONArray(java.util.Arrays.asList(orderIds))), callback);
    }

    public void sendGoods(List<String> orderIds, Yodo1OpsCallback callback) {
        post("sendGoods", json("orderIds", new JSONArray(orderIds)), callback);
    }

    public void sendGoodsFail(List<String> orderIds, Yodo1OpsCallback callback) {
        post("sendGoodsFail", json("orderIds", new JSONArray(orderIds)), callback);
    }

    /** Polls an order: paid, failed, not yet known, or not reached. */
    public void queryOrder(String orderId, String params, final QueryOrderCallback callback) {
        post("queryOrder", json("orderId", orderId, "params", params), new Reply() {
            @Override
            public void onSuccess(int httpCode, String text, JSONObject json) {
                JSONObject order = json.optJSONObject("data");
                // A missing data object counts as status 0, which maps to STOP_LOOP_UNKNOWN.
                int status = order == null ? 0 : order.optInt("status");
                QueryOrderState state;
                if (status == 1) {
                    // Status 1 with delivered true gives STOP_LOOP_SUCCESSFUL_SYNCHRO; status 1
                    // with delivered false or absent gives STOP_LOOP_SUCCESSFUL.
                    state = order.optBoolean("delivered") ? QueryOrderState.STOP_LOOP_SUCCESSFUL_SYNCHRO
                            : QueryOrderState.STOP_LOOP_SUCCESSFUL;
                } else if (status == 2) {
                    state = QueryOrderState.STOP_LOOP_FAILED;
                } else {
                    state = QueryOrderState.STOP_LOOP_UNKNOWN;
                }
                // callback has no null check here, so one must be given.
                callback.onResult(state, text);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // Only NET_ERROR maps to the NET_ERROR state; any server error_code, say 10, ends
                // the poll as STOP_LOOP_FAILED.
                callback.onResult(errorCode == NET_ERROR ? QueryOrderState.NET_ERROR
                        : QueryOrderState.STOP_LOOP_FAILED, message);
            }
        });
    }

    /** An order's state: onSuccess gets its data ({"status":n}); an unknown order fails with 10. */
    public void queryOrderStatus(String orderId, String extra, final HttpYodo1Listener listener) {
        post("queryOrderStatus", json("orderId", orderId, "extra", extra), new Reply() {
            @Override
            public void onSuccess(int httpCode, String text, JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                // The listener never receives null: a missing data object becomes an empty one.
                listener.onSuccess(httpCode, text, data == null ? new JSONObject() : data);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                listener.onFailure(errorCode, message);
            }
        });
    }

    public void queryMissOrders(String userId, String gameAppkey, String regionCode, String channelCode,
                                final QueryMissOrderCallback callback) {
        post("queryMissOrders", json("userId", userId, "gameAppkey", gameAppkey, "regionCode", regionCode,
                "channelCode", channelCode), new Reply() {
            @Override
            public void onSuccess(int httpCode, String text, JSONObject json) {
                // A missing data array yields a response with an empty order list; the callback's
                // second argument is the raw body.
                callback.onSuccess(httpCode, text, new MissOrderResponse(json.optJSONArray("data")));
            }

            @Override
            public void onFailure(int errorCode, String message) {
                callback.onFailure(errorCode, message);
            }
        });
    }
}
