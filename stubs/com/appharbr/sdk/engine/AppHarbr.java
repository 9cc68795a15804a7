/*
 * Stand-in for the AppHarbr ad-quality SDK (an ad service that cannot be had here): called
 * members only. It analyses each monitored ad at once; an ad object is blocked only when a
 * test's own call to AppHarbr.block marks it. See README, "Stand-ins".
 */
package com.appharbr.sdk.engine;

import android.content.Context;
import android.text.TextUtils;

import com.appharbr.sdk.configuration.AHSdkConfiguration;
import com.appharbr.sdk.engine.adformat.AdFormat;
import com.appharbr.sdk.engine.listeners.AHAnalyze;
import com.appharbr.sdk.engine.listeners.AdAnalyzedInfo;
import com.appharbr.sdk.engine.listeners.AdIncidentInfo;
import com.appharbr.sdk.engine.listeners.OnAppHarbrInitializationCompleteListener;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class AppHarbr {
    /**
     * Whether an ad is blocked depends only on the objects a test passes to block, matched by
     * identity, so an equal but distinct object counts as verified. No ad content is inspected,
     * unlike the real ad-quality SDK, which judges the ad itself.
     */
    private static final Set<Object> BLOCKED = Collections.newSetFromMap(new IdentityHashMap<>());

    /** Test only: the ad object counts as blocked from now on. */
    public static void block(Object adObject) {
        BLOCKED.add(adObject);
    }

    public static void initialize(Context context, AHSdkConfiguration configuration,
                                  OnAppHarbrInitializationCompleteListener listener) {
        if (TextUtils.isEmpty(configuration.getApiKey())) {
            listener.onFailure(InitializationFailureReason.INVALID_API_KEY);
        } else {
            listener.onSuccess();
        }
    }

    private static AdResult result(Object adObject) {
        return new AdResult(BLOCKED.contains(adObject) ? AdStateResult.BLOCKED : AdStateResult.VERIFIED);
    }

    public static AdResult getInterstitialResult(Object adObject) {
        return result(adObject);
    }

    public static AdResult getRewardedResult(Object adObject) {
        return result(adObject);
    }

    public static AdResult getRewardedInterstitialResult(Object adObject) {
        return result(adObject);
    }

    public static AdResult shouldBlockNativeAd(AdSdk adSdk, Object nativeAd, String unitId) {
        return result(nativeAd);
    }

    private static Object analyze(AdSdk adSdk, AdFormat format, Object adObject, AHAnalyze listener) {
        if (BLOCKED.contains(adObject)) {
            listener.onAdBlocked(new AdIncidentInfo(adSdk, format));
        } else {
            listener.onAdAnalyzed(new AdAnalyzedInfo(adSdk, format));
        }
        return null;
    }

    public static void addBannerView(AdSdk adSdk, Object bannerView, AHAnalyze listener) {
        analyze(adSdk, AdFormat.BANNER, bannerView, listener);
    }

    public static Object addInterstitial(AdSdk adSdk, Object activity, Object adObject, AHAnalyze listener) {
        return analyze(adSdk, AdFormat.INTERSTITIAL, adObject, listener);
    }

    public static Object addRewardedAd(AdSdk adSdk, Object activity, Object adObject, AHAnalyze listener) {
        return analyze(adSdk, AdFormat.REWARDED, adObject, listener);
    }

    public static Object addRewardedInterstitialAd(AdSdk adSdk, Object activity, Object adObject, AHAnalyze listener) {
        return analyze(adSdk, AdFormat.REWARDED_INTERSTITIAL, adObject, listener);
    }
}
