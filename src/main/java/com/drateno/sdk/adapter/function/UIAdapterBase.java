/*
 * A channel without an exit UI confirms exit at once with code 1.
 */
package com.drateno.sdk.adapter.function;

import android.app.Activity;

import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;

/** A channel's UI: without a channel exit UI, exit is confirmed at once. */
public class UIAdapterBase {

    public void exit(Activity activity, ChannelSDKPayCallback callback) {
        if (callback != null) {
            // Reports code 1, error 0 and an empty message; a null callback means no report.
            callback.onResult(1, 0, "");
        }
    }
}
