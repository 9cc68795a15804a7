/*
 * Runs the UC SDK exit flow once the SDK has initialized, and otherwise falls back to the base
 * exit. The callback is stored in a static field so that UcBasicAdapter's handlers can report
 * confirm as 1 or cancel as 2. The SDK call runs on the UI thread, and if it throws, the caller
 * gets (0, 0, "") directly.
 */
package com.drateno.sdk.basic;

import android.app.Activity;

import cn.uc.gamesdk.UCGameSdk;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.function.UIAdapterBase;

public class UcUiAdapter extends UIAdapterBase {

    /**
     * Unlike UcPayAdapter.payCallback, this is never cleared after a result, and it is replaced
     * only by the next exit call.
     */
    public static ChannelSDKPayCallback exitCallback;

    @Override
    public void exit(final Activity activity, final ChannelSDKPayCallback callback) {
        // Before init succeeds, exitCallback is left untouched and the base class handles the
        // callback.
        if (!UcBasicAdapter.sdkInited) {
            super.exit(activity, callback);
            return;
        }
        exitCallback = callback;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UCGameSdk.defaultSdk().exit(activity, null);
                } catch (Exception e) {
                    YLog.i(UcConfig.LOG_TAG, e);
                    // The captured parameter is used here, which is the same object stored above
                    // unless a later exit call has replaced the field.
                    if (callback != null) {
                        callback.onResult(0, 0, "");
                    }
                }
            }
        });
    }

}
