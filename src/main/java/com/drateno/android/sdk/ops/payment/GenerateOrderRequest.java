/*
 * Builds the JSON body for PaymentApi.generateOrderId; each setter stores one string under a fixed
 * key, overwriting any earlier value, and a null argument leaves the key out.
 */
package com.drateno.android.sdk.ops.payment;

public class GenerateOrderRequest extends PaymentRequest {

    public void setGameAppkey(String gameAppkey) {
        put("gameAppkey", gameAppkey);
    }

    public void setChannelCode(String channelCode) {
        put("channelCode", channelCode);
    }

    public void setProductId(String productId) {
        put("productId", productId);
    }

    public void setProductName(String productName) {
        put("productName", productName);
    }

    public void setUserId(String userId) {
        put("userId", userId);
    }

    public void setYid(String yid) {
        put("yid", yid);
    }
}
