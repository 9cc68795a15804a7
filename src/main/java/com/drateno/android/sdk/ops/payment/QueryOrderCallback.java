/*
 * Receives queryOrder's mapped QueryOrderState with either the raw body or the error message.
 */
package com.drateno.android.sdk.ops.payment;

public interface QueryOrderCallback {

    void onResult(QueryOrderState state, String message);
}
