/*
 * Game-facing analytics helpers. One reads the device identifier through the application context
 * that Yodo1Builder holds. The other turns a purchased ProductData into an iap_revenue JSON event
 * and hands it to YTrack.track.
 */
package com.drateno.android.sdk.open;

import android.app.Activity;
import android.content.Context;

import com.drateno.android.sdk.YTrack;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.constants.ProductData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Yodo1Analytics {

    /** The device's identifiers; the advertising id is not part of this build. */
    public static Map<String, String> getDeviceIdentifiers(boolean withAdvertisingId) {
        Map<String, String> ids = new HashMap<>();
        Context context = Yodo1Builder.getInstance().getApplication();
        // Before the core has an application context, the map comes back empty rather than null.
        if (context != null) {
            ids.put("androidId", Yodo1GameUtils.getDeviceId(context));
        }
        return ids;
    }

    public static void trackIAPRevenue(Activity activity, ProductData product, Object extra) {
        // A null product sends no event.
        if (product == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("productId", product.getProductId());
            json.put("orderId", product.getOrderId());
            json.put("revenue", product.getProductPrice());
            json.put("currency", product.getCurrency());
        } catch (JSONException e) {
            // JSONException is rethrown unchecked; a null getter value drops that key instead of
            // failing the put.
            throw new IllegalArgumentException(e);
        }
        YTrack.track("iap_revenue", json);
    }
}
