/*
 * Public entry to ad quality. Format adapters supply ids and gate wait times through the callback
 * and hear back about analysed and blocked ads. initialize passes the key, the debug flag and the
 * key's source on to the implementation's singleton.
 */
package com.drateno.mas.adprotection;

import android.content.Context;
import android.text.TextUtils;

/** Ad quality protection: the public entry to its implementation. */
public class Yodo1MasAdQualityHelper {

    /** What a format adapter tells the quality gate, and hears back from it. */
    public interface AdQualityCallback {
        long getGateWaitMs(boolean reset);

        String getAdNetworkUnitId();

        String getAdSessionId();

        void onAdAnalyzed();

        void onAdBlocked(boolean shouldLoadNewAd);
    }

    /**
     * Starts ad quality with the key of the remote ad-quality config; the key's source is that
     * config ("remote_config") when its JSON came with it.
     */
    public static void initialize(Context context, String apiKey, boolean isDebug, String remoteConfigJson) {
        // TextUtils.isEmpty treats null and empty alike, so both give a null source; any other
        // JSON, valid or not, gives "remote_config".
        String apiKeySource = TextUtils.isEmpty(remoteConfigJson) ? null : "remote_config";
        Yodo1MasAdQualityHelperImpl.getInstance().initialize(context, apiKey, isDebug, apiKeySource);
    }
}
