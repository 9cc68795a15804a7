/*
 * Logs at debug level that there are no custom SDK networks; the Context is ignored and nothing is
 * tracked.
 */
package com.drateno.mas.utils;

import android.content.Context;

import com.drateno.mas.Yodo1MasLog;

/** Tracks the custom SDK networks the game added; this build has none. */
public class Yodo1MasTrackCustomSDKUtil {

    public static void trackCustomSDKNetworks(Context context) {
        Yodo1MasLog.d("[Yodo1MasTrackCustomSDKUtil]", "no custom SDK networks");
    }
}
