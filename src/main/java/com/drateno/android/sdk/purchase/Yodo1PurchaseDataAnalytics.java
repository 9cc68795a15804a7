/*
 * Sends the IAP funnel events to YTrack.track. Every event starts from the common fields built by
 * event (success, errorCode, errorMessage, duration), and the step-specific fields are added to
 * them. track then merges in the channel code and the product's id, order id, price and currency.
 * The init and consume events skip that merge and go straight to YTrack.
 */
package com.drateno.android.sdk.purchase;

import android.app.Activity;
import android.content.Context;

import com.drateno.android.sdk.YTrack;
import com.drateno.android.sdk.constants.ProductData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/** The IAP funnel events, each built from what the payment helper passes. */
public class Yodo1PurchaseDataAnalytics {
    private static final Yodo1PurchaseDataAnalytics INSTANCE = new Yodo1PurchaseDataAnalytics();

    public static Yodo1PurchaseDataAnalytics getInstance() {
        return INSTANCE;
    }

    /**
     * Builds a fresh object per event, so the step methods can add keys without affecting other
     * events; a null errorMessage leaves that key out.
     */
    private static JSONObject event(boolean success, int errorCode, String errorMessage, long duration) {
        JSONObject json = new JSONObject();
        try {
            json.put("success", success);
            json.put("errorCode", errorCode);
            json.put("errorMessage", errorMessage);
            json.put("duration", duration);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    /**
     * Writes into the caller's object, which is then sent as is. A null product still sends the
     * event, with only the common fields and channelCode.
     */
    private static void track(String name, ProductData product, String channelCode, JSONObject json) {
        try {
            json.put("channelCode", channelCode);
            if (product != null) {
                json.put("productId", product.getProductId());
                json.put("orderId", product.getOrderId());
                // The price goes under the key price here, while Yodo1Analytics.trackIAPRevenue
                // uses revenue for the same getter.
                json.put("price", product.getProductPrice());
                json.put("currency", product.getCurrency());
            }
        } catch (JSONException e) {
            // JSONException is rethrown unchecked, so a failing put stops the event instead of
            // sending part of it.
            throw new IllegalArgumentException(e);
        }
        YTrack.track(name, json);
    }

    public void track_iap_init(boolean success, int errorCode, String errorMessage, long duration) {
        // Init carries only the common fields, with no channel or product data.
        YTrack.track("iap_init", event(success, errorCode, errorMessage, duration));
    }

    public void track_iap_purchase_start(Activity activity, ProductData product, String channelCode, boolean success,
                                         int errorCode, String errorMessage, long duration) {
        track("iap_purchase_start", product, channelCode, event(success, errorCode, errorMessage, duration));
    }

    public void track_iap_create_order(Activity activity, ProductData product, String channelCode, boolean success,
                                       int errorCode, String errorMessage, long duration) {
        track("iap_create_order", product, channelCode, event(success, errorCode, errorMessage, duration));
    }

    public void track_iap_third_party_pay(Activity activity, ProductData product, String channelCode, boolean success,
                                          int errorCode, String errorMessage, long duration, JSONObject channelData) {
        JSONObject json = event(success, errorCode, errorMessage, duration);
        try {
            // A null channelData leaves the key out; otherwise the object is nested by reference.
            json.put("channelData", channelData);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        track("iap_third_party_pay", product, channelCode, json);
    }

    public void track_iap_verify_order(Activity activity, ProductData product, String channelCode, boolean success,
                                       int errorCode, String errorMessage, long duration, String purchaseType) {
        JSONObject json = event(success, errorCode, errorMessage, duration);
        try {
            json.put("purchaseType", purchaseType);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        track("iap_verify_order", product, channelCode, json);
    }

    public void track_iap_consume_order(Context context, String[] orderIds, boolean success, int errorCode,
                                        String errorMessage, long duration) {
        JSONObject json = event(success, errorCode, errorMessage, duration);
        try {
            // Arrays.asList wraps the ids, so the array must not be null. This event has no
            // product or channelCode fields, only the ids beside the common ones.
            json.put("orderIds", new JSONArray(Arrays.asList(orderIds)));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        YTrack.track("iap_consume_order", json);
    }
}
