/*
 * Base of the request builders: the subclasses' setters call put to fill the JSONObject body,
 * which PaymentApi sends as is.
 */
package com.drateno.android.sdk.ops.payment;

import org.json.JSONException;
import org.json.JSONObject;

/** A request to the payment server: its fields as the JSON body. */
abstract class PaymentRequest {
    final JSONObject body = new JSONObject();

    void put(String key, Object value) {
        try {
            // A null value removes the key rather than storing JSON null.
            body.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
