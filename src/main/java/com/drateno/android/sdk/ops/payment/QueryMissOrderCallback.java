/*
 * Receives the outcome of queryMissOrders: the HTTP status, raw body and parsed orders, or an
 * error code and message.
 */
package com.drateno.android.sdk.ops.payment;

public interface QueryMissOrderCallback {

    void onSuccess(int code, String message, MissOrderResponse response);

    void onFailure(int code, String message);
}
