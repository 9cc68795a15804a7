/*
 * Holds the orders parsed from the data array of a queryMissOrders answer; PaymentApi builds it
 * through the package-private constructor, and the game reads the list.
 */
package com.drateno.android.sdk.ops.payment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The server's list of a user's paid orders not yet delivered. */
public class MissOrderResponse {
    private final List<MissOrder> missOrders = new ArrayList<>();

    public static class MissOrder {
        private final String orderId;
        private final String productId;

        MissOrder(JSONObject json) {
            // optString gives an empty string, not null, when a key is absent.
            orderId = json.optString("orderId");
            productId = json.optString("productId");
        }

        public String getOrderId() {
            return orderId;
        }

        public String getProductId() {
            return productId;
        }
    }

    MissOrderResponse(JSONArray orders) {
        // A null array, as when the answer has no data array, leaves the list empty.
        for (int i = 0; orders != null && i < orders.length(); i++) {
            missOrders.add(new MissOrder(orders.optJSONObject(i)));
        }
    }

    public List<MissOrder> getMissOrders() {
        // The field itself is returned, so every caller shares the one list.
        return missOrders;
    }
}
