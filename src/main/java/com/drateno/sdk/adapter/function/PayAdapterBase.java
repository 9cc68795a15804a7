/*
 * Payment for a channel that has none. pay reports failure through its callback at once, while
 * queries return false and never call back, and the caller takes that as its cue to handle the
 * request itself. The configuration getters return null, meaning no permissions, no extra track
 * data and no order extra.
 */
package com.drateno.sdk.adapter.function;

import android.app.Activity;

import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKRequestProductCallback;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;

import org.json.JSONObject;
import org.w3c.dom.Element;

import java.util.List;

/**
 * A channel's payment. A channel that doesn't implement a query answers false, so the caller
 * takes its own path.
 */
public class PayAdapterBase {

    public void pay(Activity activity, ChannelPayInfo payInfo, Element payElement, String partnerId,
                    User user, ChannelSDKPayCallback callback) {
        // A null callback means the failure isn't reported at all.
        if (callback != null) {
            // Code 0 is reported on the calling thread before pay returns.
            callback.onResult(0, 0, "pay not supported by this channel");
        }
    }

    /**
     * Returning false leaves callback uncalled, so the caller needs no wait for a reply.
     */
    public boolean queryMissOrder(Activity activity, ChannelSDKRequestProductCallback callback) {
        return false;
    }

    public boolean requestProductInfo(Activity activity, List<Element> products,
                                      ChannelSDKRequestProductCallback callback) {
        return false;
    }

    public boolean inAppPurchasesVerify(Activity activity, List<Element> products,
                                        ChannelSDKRequestProductCallback callback) {
        return false;
    }

    public boolean restorePurchases(Activity activity, List<Element> products,
                                    ChannelSDKRequestProductCallback callback) {
        return false;
    }

    public boolean querySubscriptions(Activity activity, List<Element> products,
                                      ChannelSDKRequestProductCallback callback) {
        return false;
    }

    /** Permissions the channel's pay needs; none here. */
    public String[] getPayPermissions() {
        // Null, not an empty array.
        return null;
    }

    public String getSdkMode(Activity activity) {
        return null;
    }

    public String getChannelVersion(Activity activity) {
        return null;
    }

    /** Data the channel adds to the third-party pay event; none here. */
    public JSONObject getIAPQueryTrackData() {
        return null;
    }

    /**
     * False means the caller runs no channel order query or verification after a pay.
     */
    public boolean needQueryOrder(Activity activity) {
        return false;
    }

    public boolean needVerifyOrder(Activity activity) {
        return false;
    }

    /**
     * Null means the order carries no channel-specific extra.
     */
    public String createOrderExtra(ChannelPayInfo payInfo, User user) {
        return null;
    }
}
