/*
 * Builds the JSON body for PaymentApi.placeOrder. Each setter writes one key through
 * PaymentRequest.put, so the last call for a key wins and a null argument removes it. All fields
 * are strings except repeated and localIapConfig, which are sent as JSON numbers, and deviceInfo,
 * which is nested as an object.
 */
package com.drateno.android.sdk.ops.payment;

import org.json.JSONObject;

/**
 * No setter is required here: an unset field is simply absent from the body.
 */
public class PlaceOrderRequest extends PaymentRequest {

    public void setOrderId(String orderId) {
        put("orderId", orderId);
    }

    public void setProductId(String productId) {
        put("productId", productId);
    }

    public void setProductPrice(String productPrice) {
        // The price is kept as text, so the body holds a JSON string, not a number; the same holds
        // for discount.
        put("productPrice", productPrice);
    }

    public void setDiscount(String discount) {
        put("discount", discount);
    }

    public void setExtra(String extra) {
        // extra and orderExtra are separate keys; setting one leaves the other untouched.
        put("extra", extra);
    }

    public void setProductName(String productName) {
        put("productName", productName);
    }

    public void setCurrency(String currency) {
        put("currency", currency);
    }

    public void setRepeated(int repeated) {
        // The int goes in as a JSON number.
        put("repeated", repeated);
    }

    public void setProductDesc(String productDesc) {
        put("productDesc", productDesc);
    }

    public void setChannelFid(String channelFid) {
        put("channelFid", channelFid);
    }

    public void setUserId(String userId) {
        put("userId", userId);
    }

    public void setOpsUid(String opsUid) {
        put("opsUid", opsUid);
    }

    public void setYid(String yid) {
        put("yid", yid);
    }

    public void setPlayerId(String playerId) {
        put("playerId", playerId);
    }

    public void setGameAppkey(String gameAppkey) {
        put("gameAppkey", gameAppkey);
    }

    public void setRegionCode(String regionCode) {
        put("regionCode", regionCode);
    }

    public void setChannelCode(String channelCode) {
        put("channelCode", channelCode);
    }

    public void setPublishCode(String publishCode) {
        put("publishCode", publishCode);
    }

    public void setDeviceId(String deviceId) {
        put("deviceId", deviceId);
    }

    public void setNickName(String nickName) {
        put("nickName", nickName);
    }

    public void setVersionName(String versionName) {
        put("versionName", versionName);
    }

    public void setAppName(String appName) {
        put("appName", appName);
    }

    public void setOrderExtra(String orderExtra) {
        put("orderExtra", orderExtra);
    }

    public void setFlag(String flag) {
        put("flag", flag);
    }

    public void setPackageName(String packageName) {
        put("packageName", packageName);
    }

    public void setSdkType(String sdkType) {
        put("sdkType", sdkType);
    }

    public void setSdkVersion(String sdkVersion) {
        put("sdkVersion", sdkVersion);
    }

    public void setChannelSdkVersion(String channelSdkVersion) {
        put("channelSdkVersion", channelSdkVersion);
    }

    public void setSdkMode(String sdkMode) {
        put("sdkMode", sdkMode);
    }

    public void setChannelVersion(String channelVersion) {
        put("channelVersion", channelVersion);
    }

    public void setDeviceInfo(JSONObject deviceInfo) {
        // The object is nested by reference, so changes to deviceInfo made before PaymentApi
        // serializes the body on its worker thread appear in the request.
        put("deviceInfo", deviceInfo);
    }

    public void setLocalIapConfig(int localIapConfig) {
        put("localIapConfig", localIapConfig);
    }
}
