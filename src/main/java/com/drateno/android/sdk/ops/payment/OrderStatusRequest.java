/*
 * Builds the JSON body for PaymentApi.reportOrderStatus; each setter writes one string key, the
 * status code included, and a null argument removes the key.
 */
package com.drateno.android.sdk.ops.payment;

public class OrderStatusRequest extends PaymentRequest {

    public void setChannelCode(String channelCode) {
        put("channelCode", channelCode);
    }

    public void setOrderId(String orderId) {
        put("orderId", orderId);
    }

    public void setExtra(String extra) {
        put("extra", extra);
    }

    public void setStatusCode(String statusCode) {
        put("statusCode", statusCode);
    }

    public void setStatusMessage(String statusMessage) {
        put("statusMessage", statusMessage);
    }
}
