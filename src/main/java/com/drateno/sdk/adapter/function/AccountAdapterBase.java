/*
 * Account calls return false when the channel doesn't handle them, and the callbacks are left
 * uncalled.
 */
package com.drateno.sdk.adapter.function;

import android.app.Activity;

import com.drateno.sdk.adapter.callback.ChannelSDKLoginCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;

/** A channel's account: a channel without one answers false. */
public class AccountAdapterBase {

    public boolean login(Activity activity, boolean isChangeAccount, String customParams,
                         ChannelSDKLoginCallback loginCallback) {
        // False means the request was not taken up, so loginCallback is never invoked here.
        return false;
    }

    public boolean logout(Activity activity, ChannelSDKPayCallback logoutCallback) {
        return false;
    }

    /**
     * False tells callers that this channel has no account of its own.
     */
    public boolean hasSupport() {
        return false;
    }
}
