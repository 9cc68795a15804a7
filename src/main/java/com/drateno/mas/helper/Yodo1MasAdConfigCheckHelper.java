/*
 * Singleton that holds the ad config init ran with. checkTheNewAdConfig reads the newest cached
 * config and, when it differs, resets all adapters at once. If a full-screen ad is on show, it
 * sets a flag instead, for resetAdsAfterAdShowEnd to act on. Nothing is compared until
 * saveAdConfig has stored a baseline.
 */
package com.drateno.mas.helper;

import android.app.Activity;

import com.drateno.mas.utils.Yodo1MasInitCacheUtil;
import com.drateno.mas.utils.Yodo1MasUtils;

/**
 * Compares the ad config init ran with against the newest one the server answered (the init
 * cache); a newer one resets the ads, after the full-screen ad on show ends.
 */
class Yodo1MasAdConfigCheckHelper {
    private static final Yodo1MasAdConfigCheckHelper INSTANCE = new Yodo1MasAdConfigCheckHelper();
    private volatile String adConfig;
    private volatile boolean waitingForReset;

    static Yodo1MasAdConfigCheckHelper getInstance() {
        return INSTANCE;
    }

    void saveAdConfig(String config) {
        adConfig = config;
    }

    boolean isWaitingForRest() {
        return waitingForReset;
    }

    void checkTheNewAdConfig(Activity activity, String reason) {
        String newest = Yodo1MasInitCacheUtil.readValidInitConfigCache(activity, Yodo1MasUtils.isDebug(activity),
                false, null);
        // Until saveAdConfig runs, adConfig is null and no change in the cache leads to a reset.
        if (adConfig == null || newest == null || newest.equals(adConfig)) {
            return;
        }
        // The baseline moves to the newest config before any reset, so the same change is not
        // acted on twice.
        adConfig = newest;
        if (Yodo1MasHelper.getInstance().isFullScreenAdShowing()) {
            waitingForReset = true;
        } else {
            Yodo1MasHelper.getInstance().resetAllAdsAdapters();
        }
    }

    void resetAdsAfterAdShowEnd(Activity activity) {
        // Resets unconditionally, whether or not a reset was waiting.
        waitingForReset = false;
        Yodo1MasHelper.getInstance().resetAllAdsAdapters();
    }
}
