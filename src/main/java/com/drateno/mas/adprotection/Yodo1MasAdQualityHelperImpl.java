/*
 * Keeps one shared instance that starts the AppHarbr SDK once with an API key, asks it whether a
 * loaded ad is blocked, and registers ads with it for quality monitoring. initialize() stores the
 * key and key source, then starts the SDK asynchronously; the success, failure and
 * synchronous-exception paths all report timing through emitInitEventOnce, which reaches analytics
 * at most once per process. The blocked checks and monitorAd turn the mediation layer's advert
 * code and ad type into AppHarbr types, and each exception is caught and logged instead of thrown.
 * Listeners built by createAdQualityListener log and track analyzed and blocked events, then
 * forward them to an optional external callback.
 */
package com.drateno.mas.adprotection;

import android.content.Context;
import android.text.TextUtils;

import com.appharbr.sdk.configuration.AHSdkConfiguration;
import com.appharbr.sdk.configuration.AHSdkDebug;
import com.appharbr.sdk.engine.AdResult;
import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.AdStateResult;
import com.appharbr.sdk.engine.AppHarbr;
import com.appharbr.sdk.engine.InitializationFailureReason;
import com.appharbr.sdk.engine.adformat.AdFormat;
import com.appharbr.sdk.engine.listeners.AHAnalyze;
import com.appharbr.sdk.engine.listeners.AdAnalyzedInfo;
import com.appharbr.sdk.engine.listeners.AdIncidentInfo;
import com.appharbr.sdk.engine.listeners.OnAppHarbrInitializationCompleteListener;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Internal implementation of ad quality protection via AppHarbr SDK.
 */
final class Yodo1MasAdQualityHelperImpl {

    private static final String TAG = "[Yodo1MasAdQualityHelperImpl]";
    /**
     * Read without a lock on the fast path, so it is volatile; getInstance creates it under the
     * class lock.
     */
    private static volatile Yodo1MasAdQualityHelperImpl sInstance;

    /**
     * Set by either setApiKey or initialize; isAdQualityAvailable only checks that it is
     * non-empty, not that the SDK started.
     */
    private String mApiKey;
    /**
     * Written by initialize before the SDK call, so emitInitEventOnce can attach it to the INIT
     * event from inside the asynchronous callback.
     */
    private String mPendingApiKeySource = "none";
    /**
     * True while a start attempt is in flight; reset on failure so a later initialize call can
     * retry.
     */
    private final AtomicBoolean mInitializing = new AtomicBoolean(false);
    /**
     * Set only by the SDK's success callback; once true, initialize returns immediately.
     */
    private final AtomicBoolean mInitialized = new AtomicBoolean(false);

    // Ensures the INIT event fires at most once.
    private final AtomicBoolean mDidEmitInitEvent = new AtomicBoolean(false);

    // ===============================
    // Singleton
    // ===============================

    private Yodo1MasAdQualityHelperImpl() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static Yodo1MasAdQualityHelperImpl getInstance() {
        if (sInstance == null) {
            synchronized (Yodo1MasAdQualityHelperImpl.class) {
                if (sInstance == null) {
                    sInstance = new Yodo1MasAdQualityHelperImpl();
                }
            }
        }
        return sInstance;
    }

    // ===============================
    // SDK initialization
    // ===============================

    public boolean isInitialized() {
        return mInitialized.get();
    }

    /**
     * Only stores the key; it does not start the SDK or touch the initialization flags.
     */
    public void setApiKey(String apiKeyConfig) {
        this.mApiKey = apiKeyConfig;
    }

    /**
     * Returns silently on an empty key, after a success, or while another attempt is running.
     * After a failure a retry is allowed, but the INIT event has already been sent and is not sent
     * again.
     */
    public void initialize(final Context context, final String apiKeyConfigKey, final boolean isDebug, final String apiKeySource) {

        if (TextUtils.isEmpty(apiKeyConfigKey)) {
            return;
        }

        if (mInitialized.get()) {
            return;
        }

        // Atomically claims the attempt, so two concurrent callers cannot both reach
        // AppHarbr.initialize.
        if (!mInitializing.compareAndSet(false, true)) {
            return;
        }

        this.mApiKey = apiKeyConfigKey;

        // Stash source so it is available when the INIT event fires.
        this.mPendingApiKeySource = (apiKeySource != null && !apiKeySource.isEmpty()) ? apiKeySource : "none";

        // Start of the duration reported with the INIT event; each completion path subtracts it
        // from the time at which it finishes.
        final long startMs = System.currentTimeMillis();

        try {
            AHSdkConfiguration config = new AHSdkConfiguration.Builder(mApiKey)
                    .withDebugConfig(new AHSdkDebug(isDebug))
                    .build();

            // The application context is passed, so the SDK does not keep the caller's Activity or
            // other short-lived context alive.
            AppHarbr.initialize(context.getApplicationContext(), config, new OnAppHarbrInitializationCompleteListener() {
                @Override
                public void onFailure(InitializationFailureReason reason) {
                    // Clears the in-progress flag so initialize can be called again; mInitialized
                    // stays false.
                    mInitializing.set(false);
                    long durationMs = System.currentTimeMillis() - startMs;
                    String message = reason.getReadableHumanReason() != null
                            ? reason.getReadableHumanReason()
                            : "";
                    // The failure enum's ordinal becomes the numeric error code, so 0 and above
                    // mean SDK failures; the catch block below uses -1.
                    emitInitEventOnce("failed", durationMs, isDebug, reason.ordinal(), message);
                }

                @Override
                public void onSuccess() {
                    // mInitializing is not cleared here, but the mInitialized check in initialize
                    // returns first on every later call.
                    mInitialized.set(true);
                    long durationMs = System.currentTimeMillis() - startMs;
                    emitInitEventOnce("success", durationMs, isDebug, 0, "");
                }
            });

        } catch (Exception e) {
            // SDK threw synchronously before it could even call us back.
            mInitializing.set(false);
            String message = e.getMessage() != null ? e.getMessage() : "";
            Yodo1MasLog.e(TAG, "AppHarbr SDK initialization threw an exception: " + message);
            // -1 marks a synchronous exception, as distinct from an SDK failure reason.
            emitInitEventOnce("failed", System.currentTimeMillis() - startMs, isDebug, -1, message);
        }
    }

    /** Emits the INIT event at most once. Subsequent calls are no-ops. */
    private void emitInitEventOnce(String state, long durationMs, boolean isDebug, int errorCode, String errorMessage) {
        // Only the first caller to flip the flag sends the event; a success after a failed attempt
        // is therefore never tracked.
        if (mDidEmitInitEvent.compareAndSet(false, true)) {
            Yodo1MasAdQualityAnalytics.trackInit(state, durationMs, isDebug, errorCode, errorMessage, mPendingApiKeySource);
        }
    }

    // ===============================
    // Ad quality monitoring
    // ===============================

    /**
     * Returns true if AppHarbr has flagged this ad as blocked.
     * Only interstitial, rewarded and rewarded interstitial ads are checked.
     */
    public boolean isAdBlocked(Yodo1Mas.AdType adType, Object adObject) {
        // Only interstitial, rewarded and rewarded interstitial ads get a lookup; every other type
        // returns false without asking the SDK.
        try {
            AdResult adResult = null;

            // A null adType makes this switch throw a NullPointerException, which the catch below
            // turns into false.
            switch (adType) {
                case Interstitial:
                    adResult = AppHarbr.getInterstitialResult(adObject);
                    break;
                case Reward:
                    adResult = AppHarbr.getRewardedResult(adObject);
                    break;
                case RewardedInterstitial:
                    adResult = AppHarbr.getRewardedInterstitialResult(adObject);
                    break;
                case Banner:
                case Native:
                case AppOpen:
                default:
                    return false;
            }

            // A missing result counts as not blocked, so the ad is shown.
            boolean blocked = adResult != null
                    && AdStateResult.BLOCKED.equals(adResult.getAdStateResult());

            if (blocked) {
                Yodo1MasLog.d(TAG, "AppHarbr: " + adType + " ad is blocked, skipping show.");
            }

            return blocked;

        } catch (Exception e) {
            Yodo1MasLog.e(TAG, "AppHarbr: isAdBlocked check failed | adType=" + adType + " | error=" + e.getMessage());
            return false;
        }
    }

    /**
     * Returns true if AppHarbr has flagged this native ad as blocked.
     * Returns false if no AppHarbr mapping exists for the advert code.
     */
    public boolean isNativeAdBlocked(String advertCode, Object nativeAdObject, String sdkAdUnitId) {
        // Unlike isAdBlocked, this path needs the network behind the ad, resolved from the advert
        // code.
        if (TextUtils.isEmpty(advertCode)) {
            Yodo1MasLog.w(TAG, "isNativeAdBlocked skipped — advertCode is null or empty");
            return false;
        }

        AdSdk adSdk = getAdSdkByMASAdvertCode(advertCode);
        if (adSdk == AdSdk.NONE) {
            Yodo1MasLog.w(TAG, "isNativeAdBlocked skipped — no AdSdk mapping for advertCode='" + advertCode + "'");
            return false;
        }

        try {
            // Asked at render time with the network, the native object and the network's unit id;
            // a null result or an exception means not blocked.
            AdResult adResult = AppHarbr.shouldBlockNativeAd(adSdk, nativeAdObject, sdkAdUnitId);

            boolean blocked = adResult != null
                    && AdStateResult.BLOCKED.equals(adResult.getAdStateResult());

            if (blocked) {
                Yodo1MasLog.d(TAG, "AppHarbr: native ad is blocked, skipping render | advertCode=" + advertCode
                        + " | unitId=" + sdkAdUnitId);
            }

            return blocked;

        } catch (Exception e) {
            Yodo1MasLog.w(TAG, "AppHarbr: isNativeAdBlocked check failed | advertCode=" + advertCode
                    + " | unitId=" + sdkAdUnitId + " | error=" + e.getMessage());
            return false;
        }
    }

    /**
     * Registers an AHAnalyze listener with AppHarbr for the given ad object and
     * returns the ad object to use (the wrapped one, if AppHarbr returned one).
     * Returns the ad object unchanged if the ad type is not supported by AppHarbr.
     */
    public Object monitorAd(String advertCode,
                            Yodo1Mas.AdType adType,
                            Object callerActivity,
                            Object adObject,
                            Yodo1MasAdQualityHelper.AdQualityCallback externalCallback) {

        // Every early return hands back the caller's object unchanged, so callers can always use
        // the return value.
        if (TextUtils.isEmpty(advertCode)) {
            Yodo1MasLog.d(TAG, "monitorAd skipped — advertCode is null or empty | adType=" + adType);
            return adObject;
        }

        // The network is resolved before the type check, so an unsupported type with a known code
        // logs the type message.
        AdSdk adSdk = getAdSdkByMASAdvertCode(advertCode);
        if (adSdk == AdSdk.NONE) {
            Yodo1MasLog.d(TAG, "monitorAd skipped — no AdSdk mapping for advertCode='" + advertCode + "' | adType=" + adType);
            return adObject;
        }

        Object result = adObject;

        // AppOpen, and any other type not listed here, is returned untouched before a listener is
        // created.
        switch (adType) {
            case Banner:
            case Interstitial:
            case Reward:
            case RewardedInterstitial:
            case Native:
                break;
            default:
                Yodo1MasLog.d(TAG, "monitorAd skipped — AppHarbr does not support ad type: "
                        + adType + " | advertCode=" + advertCode);
                return result;
        }

        try {

            // One listener is created per monitored ad and bound to this advertCode and callback.
            AHAnalyze adQualityHandler = createAdQualityListener(advertCode, externalCallback);

            switch (adType) {
                case Banner:
                    // Banner registration returns nothing used here, so the banner object itself
                    // is returned.
                    AppHarbr.addBannerView(adSdk, adObject, adQualityHandler);
                    break;
                case Interstitial:
                    // The SDK may return a wrapped ad, which replaces the original; a null return
                    // keeps the caller's object.
                    result = AppHarbr.addInterstitial(adSdk, callerActivity, adObject, adQualityHandler);
                    if (result != null) adObject = result;
                    break;
                case Reward:
                    result = AppHarbr.addRewardedAd(adSdk, callerActivity, adObject, adQualityHandler);
                    if (result != null) adObject = result;
                    break;
                case RewardedInterstitial:
                    result = AppHarbr.addRewardedInterstitialAd(adSdk, callerActivity, adObject, adQualityHandler);
                    if (result != null) adObject = result;
                    break;
                case Native:
                    Yodo1MasLog.d(TAG, "monitorAd: native ad monitoring is a render-time check, no listener wrapping needed | advertCode=" + advertCode);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Yodo1MasLog.e(TAG, "monitorAd failed | advertCode=" + advertCode
                    + " | adType=" + adType + " | error=" + e.getMessage());
        }

        // If registration threw, the original object comes back and the ad goes unmonitored.
        return adObject;
    }

    public String mappingAdSdkToMasNetworkDisplayName(AdSdk adSdk) {
        return Yodo1MasAdQualityNetworkNameUtils.getNetworkDisplayName(adSdk);
    }

    // ===============================
    // Private helpers
    // ===============================

    private AdSdk getAdSdkByMASAdvertCode(String advertCode) {
        // The two maps differ in letter case and HashMap keys are case-sensitive. For example,
        // "APPLOVIN" finds AdSdk.MAX in the mediation map, while "applovin" misses it and finds
        // AdSdk.APPLOVIN in the network map. A code in neither map gives NONE.
        if (advertCode.isEmpty()) return AdSdk.NONE;

        // Each map call builds a new HashMap, so both maps are rebuilt on every lookup.
        if (mediationMapForMas().containsKey(advertCode))
            return mediationMapForMas().get(advertCode);

        if (networkMapForMas().containsKey(advertCode))
            return networkMapForMas().get(advertCode);

        return AdSdk.NONE;
    }

    /**
     * Creates an AHAnalyze listener that logs and tracks analyzed and blocked
     * events with MAS-specific context (advertCode) and dispatches them to an
     * optional external callback.
     */
    private AHAnalyze createAdQualityListener(String advertCode,
                                              Yodo1MasAdQualityHelper.AdQualityCallback externalCallback) {
        return new AHAnalyze() {

            @Override
            public void onAdAnalyzed(AdAnalyzedInfo adAnalyzedInfo) {

                // Every field read is null-guarded, so a null info object still produces a log
                // line and tracking with null fields.
                AdSdk adSdk = (adAnalyzedInfo != null && adAnalyzedInfo.getAdNetwork() != null) ? adAnalyzedInfo.getAdNetwork() : null;
                String adType = null;
                AdFormat adFormatType = null;
                // The AdFormat described by AppHarbr SDK.
                if (adAnalyzedInfo != null) {
                    adFormatType = adAnalyzedInfo.getAdFormat();
                    adType = (adAnalyzedInfo.getAdFormat() != null) ? adAnalyzedInfo.getAdFormat().toString() : null;
                }
                String unitId = (adAnalyzedInfo != null && adAnalyzedInfo.getUnitId() != null) ? adAnalyzedInfo.getUnitId() : null;
                String creativeId = (adAnalyzedInfo != null && adAnalyzedInfo.getCreativeId() != null) ? adAnalyzedInfo.getCreativeId() : null;
                String analyzedResult = (adAnalyzedInfo != null && adAnalyzedInfo.getAnalyzedResult() != null) ? adAnalyzedInfo.getAnalyzedResult().toString() : null;

                String networkDisplayName = adSdk != null ? mappingAdSdkToMasNetworkDisplayName(adSdk) : null;

                Yodo1MasLog.d(TAG, "[ANALYZED] " +
                        "| adNetworkDisplayName=" + networkDisplayName +
                        " | adFormat=" + adType +
                        " | unitId=" + unitId +
                        " | creativeId=" + creativeId +
                        " | analyzedResult=" + analyzedResult
                );

                // Without a callback the wait time is sent as -1 and the unit and session ids as
                // null. The true argument passed to getGateWaitMs keeps the same meaning as it has
                // in the blocked path.
                long gateWaitMs                  = externalCallback != null ? externalCallback.getGateWaitMs(true): -1;
                String adNetworkUnitId           = externalCallback != null ? externalCallback.getAdNetworkUnitId(): null;
                String adSessionId               = externalCallback != null ? externalCallback.getAdSessionId(): null;

                // The format AppHarbr reports, not the type the caller passed to monitorAd,
                // decides the ad type sent to analytics.
                Yodo1MasAdQualityAnalytics.trackAnalyzed(adAnalyzedInfo,mappingAdSdkAdFormatToMasAdType(adFormatType),advertCode,gateWaitMs,adNetworkUnitId,adSessionId);

                // External callback dispatch.
                if (externalCallback != null) {
                    try {
                        // A throwing callback is logged and swallowed, so it cannot escape into
                        // the SDK's listener call.
                        externalCallback.onAdAnalyzed();
                    } catch (Exception e) {
                        Yodo1MasLog.e(TAG, "onAdAnalyzed callback threw: " + e.getMessage());
                    }
                }
            }

            @Override
            public void onAdBlocked(AdIncidentInfo adIncidentInfo) {

                AdSdk adSdk = (adIncidentInfo != null && adIncidentInfo.getAdNetwork() != null) ? adIncidentInfo.getAdNetwork() : null;
                AdFormat adFormatType = null;
                String adType = null;
                if (adIncidentInfo != null) {
                    adFormatType = adIncidentInfo.getAdFormat();
                    adType = (adIncidentInfo.getAdFormat() != null) ? adIncidentInfo.getAdFormat().toString() : null;
                }
                String unitId         = (adIncidentInfo != null && adIncidentInfo.getUnitId() != null) ? adIncidentInfo.getUnitId() : null;
                String creativeId     = (adIncidentInfo != null && adIncidentInfo.getCreativeId() != null) ? adIncidentInfo.getCreativeId() : null;
                String blockReasons   = (adIncidentInfo != null && adIncidentInfo.getBlockReasons() != null) ? Arrays.toString(adIncidentInfo.getBlockReasons()) : null;
                // A null info object gives false, so the callback is told not to load a
                // replacement.
                boolean shouldLoadNewAd = (adIncidentInfo != null && adIncidentInfo.getShouldLoadNewAd());

                String networkDisplayName = adSdk != null ? mappingAdSdkToMasNetworkDisplayName(adSdk) : null;

                Yodo1MasLog.d(TAG, "[BLOCKED] " +
                        "| adNetworkDisplayName=" + networkDisplayName +
                        " | adFormat=" + adType +
                        " | unitId=" + unitId +
                        " | creativeId=" + creativeId +
                        " | blockReasons=" + blockReasons +
                        " | shouldLoadNewAd=" + shouldLoadNewAd
                );

                long gateWaitMs                  = externalCallback != null ? externalCallback.getGateWaitMs(true): -1;
                String adNetworkUnitId           = externalCallback != null ? externalCallback.getAdNetworkUnitId(): null;
                String adSessionId               = externalCallback != null ? externalCallback.getAdSessionId(): null;

                Yodo1MasAdQualityAnalytics.trackBlocked(adIncidentInfo,mappingAdSdkAdFormatToMasAdType(adFormatType),advertCode,gateWaitMs,adNetworkUnitId,adSessionId);

                // External callback dispatch.
                if (externalCallback != null) {
                    try {
                        // Forwards the SDK's suggestion on whether a replacement ad should be
                        // loaded; the choice is left to the callback.
                        externalCallback.onAdBlocked(shouldLoadNewAd);
                    } catch (Exception e) {
                        Yodo1MasLog.e(TAG, "onAdBlocked callback threw: " + e.getMessage());
                    }
                }
            }

            @Override
            public void onAdIncident(AdIncidentInfo adIncidentInfo) {
                // Incidents are not reported.
            }
        };
    }

    /**
     * SPLASH_SCREEN maps to AppOpen; a null or unlisted format gives null, which is passed on to
     * analytics as is.
     */
    private Yodo1Mas.AdType mappingAdSdkAdFormatToMasAdType(AdFormat adFormatType) {
        if (adFormatType == null) return null;
        switch (adFormatType) {
            case BANNER:               return Yodo1Mas.AdType.Banner;
            case NATIVE:               return Yodo1Mas.AdType.Native;
            case INTERSTITIAL:         return Yodo1Mas.AdType.Interstitial;
            case REWARDED:             return Yodo1Mas.AdType.Reward;
            case REWARDED_INTERSTITIAL: return Yodo1Mas.AdType.RewardedInterstitial;
            case SPLASH_SCREEN:        return Yodo1Mas.AdType.AppOpen;
            default:                   return null;
        }
    }

    /**
     * Becomes true as soon as any non-empty key is stored, even if initialization later fails.
     */
    public boolean isAdQualityAvailable() {
        return !TextUtils.isEmpty(mApiKey);
    }

    /**
     * Holds the upper-case codes, which resolve to the mediation SDKs. For example, "IRONSOURCE"
     * gives LEVELPLAY, not IRONSOURCE.
     */
    private Map<String, AdSdk> mediationMapForMas() {
        Map<String, AdSdk> map = new HashMap<>();
        map.put("ADMOB", AdSdk.ADMOB);
        map.put("APPLOVIN", AdSdk.MAX);
        map.put("IRONSOURCE", AdSdk.LEVELPLAY);
        return map;
    }

    /**
     * Holds the lower-case network codes. It is consulted only when the mediation map has no entry
     * for the code.
     */
    private Map<String, AdSdk> networkMapForMas() {
        Map<String, AdSdk> map = new HashMap<>();
        map.put("admob", AdSdk.ADMOB);
        map.put("gam_google", AdSdk.GAM);
        map.put("applovin", AdSdk.APPLOVIN);
        map.put("bidmachine", AdSdk.BID_MACHINE);
        map.put("bigo", AdSdk.BIGO_ADS);
        map.put("facebook", AdSdk.FACEBOOK);
        map.put("fyber", AdSdk.FYBER);
        map.put("inmobi", AdSdk.INMOBI);
        map.put("ironsource", AdSdk.IRONSOURCE);
        map.put("mintegral", AdSdk.MINTEGRAL);
        map.put("moloco", AdSdk.MOLOCO);
        map.put("pangle", AdSdk.PANGLE);
        map.put("unity", AdSdk.UNITY);
        map.put("vungle", AdSdk.VUNGLE);
        map.put("yandex", AdSdk.YANDEX);
        return map;
    }
}
