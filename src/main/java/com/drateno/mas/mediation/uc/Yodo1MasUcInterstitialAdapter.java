/*
 * Loads and shows UC full-screen video ads as interstitials for one AdId. A load first checks the
 * ad unit id, SDK init state and a loading guard, then asks the SDK for a full-screen video ad.
 * The load listener keeps the returned ad but reports success only when the ad is cached; failures
 * go through callbackError with request tracking. A show attaches the interaction listener, which
 * reports open, click and close. The ad is released on close, on error or when the adapter is
 * destroyed.
 */
package com.drateno.mas.mediation.uc;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import cn.sirius.nga.NGAdSdk;
import cn.sirius.nga.ad.NGAdBase;
import cn.sirius.nga.ad.NGFullScreenVideoAd;
import cn.sirius.nga.config.AdPlacement;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;
import com.drateno.mas.utils.Yodo1MasSystemUtil;

public class Yodo1MasUcInterstitialAdapter extends Yodo1MasInterstitialAdapterBase {

    public Yodo1MasUcInterstitialAdapter(Yodo1MasAdapterBase.AdId adId) {
        super(adId);
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        // Both the SDK ad object and the base state must agree. After destroyAd clears the ad, or
        // before one arrives, this is false.
        return fullScreenVideoAd != null && super.isInterstitialAdLoaded();
    }

    @Override
    public void loadInterstitialAdvert(Activity activity) {
        super.loadInterstitialAdvert(activity);

        String adId = getAdUnitId();
        // A missing ad unit id returns silently, with no error callback.
        if (TextUtils.isEmpty(adId)) return;

        // Until the SDK is initialized, the load fails at once with -600202 and a zero load
        // duration, and no request is made.
        if (!isNetworkInited()) {
            String message = "method: loadInterstitialAdvert, the uc sdk has not been initialized yet ";
            Yodo1MasLog.d(TAG, message);
            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + message +"}");
            adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Interstitial, advertCode, getAdUnitId(), false, 0L, null, "Yodo1Mas uc network error: the uc sdk has not been initialized yet");
            callbackError(error, 0, "Yodo1Mas uc network error: the uc sdk has not been initialized yet", adRequestResult);
            return;
        }

        // Drops repeated load calls while a request is in flight. The status is set to LOADING
        // right after this check, before the SDK is called.
        if (interstitialStatus == Yodo1MasAdapterBase.AdvertStatus.LOADING) return;

        Yodo1MasLog.d(TAG, "method: loadInterstitialAdvert, loading interstitial ad...");
        interstitialStatus = Yodo1MasAdapterBase.AdvertStatus.LOADING;
        // Start time for getAdLoadDuration, which the load and error callbacks report.
        adLoadStartTimeStamp = System.currentTimeMillis();
        // 2 = landscape, 1 = portrait
        int orientation = Yodo1MasSystemUtil.getCurOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;

        // The SDK orientation value is 2 for landscape and 1 otherwise.
        AdPlacement adPlacement = new AdPlacement.Builder()
                .setCodeId(adId)
                .setOrientation(orientation)
                .build();

        // A new AdNative is created for each load; results arrive on fullScreenVideoAdListener,
        // not here.
        NGAdSdk.getAdManager().createAdNative(activity)
                .loadFullScreenVideoAd(adPlacement, fullScreenVideoAdListener);
    }

    @Override
    public void showInterstitialAdvertFromActivity(Activity activity) {
        super.showInterstitialAdvertFromActivity(activity);

        // Without a loaded ad, the show returns after the base call and nothing is displayed.
        if (!isInterstitialAdLoaded()) return;

        Yodo1MasLog.d(TAG, "method: showInterstitialAdvert, show interstitial ad...");

        // The listener is attached before showing so onAdShow and the later events reach this
        // adapter.
        fullScreenVideoAd.setFullScreenVideoAdInteractionListener(fullScreenVideoAdInteractionListener);
        fullScreenVideoAd.showFullScreenVideoAd(activity);
        interstitialOpenAction = true;
    }

    @Override
    public void destroy() {
        // Releases the SDK ad after the base cleanup.
        super.destroy();
        destroyAd();
    }

    private void destroyAd() {
        // The ad is released and cleared only when it has a mediation manager; otherwise the
        // reference is kept.
        if (fullScreenVideoAd != null && fullScreenVideoAd.getMediationManager() != null) {
            fullScreenVideoAd.getMediationManager().destroy();
            fullScreenVideoAd = null;
        }
    }

    /**
     * Converts SDK display events into the base open, click and close callbacks.
     */
    private final NGFullScreenVideoAd.FullScreenVideoAdInteractionListener fullScreenVideoAdInteractionListener = new NGFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
        @Override
        public void onAdShow() {
            Yodo1MasLog.d(TAG, "method: onAdShow");
            // Re-derive the impression id from the show sample when it carries one (best-effort).
            String showImpressionId = Yodo1MasUcAdapter.impressionIdFromShow(fullScreenVideoAd != null ? fullScreenVideoAd.getMediationManager() : null);
            // If the show sample has no request id, the id captured at load time is kept.
            if (!TextUtils.isEmpty(showImpressionId)) adImpressionId = showImpressionId;
            callbackOpen();
        }
        @Override
        public void onAdVideoBarClick() {
            Yodo1MasLog.d(TAG, "method: onAdVideoBarClick");
            callbackClick();
        }
        @Override
        public void onAdClose() {
            Yodo1MasLog.d(TAG, "method: onAdClose");
            // The ad is released before callbackClose, so a reload started from the close callback
            // finds no old ad and isInterstitialAdLoaded returns false.
            destroyAd();
            callbackClose();
        }

        // Completion and skip are only logged; neither changes state nor triggers a callback.
        @Override
        public void onVideoComplete() {
            Yodo1MasLog.d(TAG, "method: onVideoComplete");
        }
        @Override
        public void onSkippedVideo() {
            Yodo1MasLog.d(TAG, "method: onSkippedVideo");
        }
    };

    /**
     * Receives the results of loadFullScreenVideoAd.
     */
    private final NGAdBase.FullScreenVideoAdListener fullScreenVideoAdListener = new NGAdBase.FullScreenVideoAdListener() {
        @Override
        public void onError(int errorCode, String errorMessage) {
            String message = "method: onError errorCode:" + errorCode +", message:" + errorMessage;
            Yodo1MasLog.d(TAG, message);
            // Any held ad is released before the failure is reported. The SDK errorCode goes to
            // tracking as a string, while the adapter error uses -600202.
            destroyAd();
            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + message +"}");
            adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Interstitial, advertCode, getAdUnitId(), false, getAdLoadDuration(), errorCode + "", errorMessage);
            callbackError(error, errorCode, errorMessage, adRequestResult);
        }

        @Override
        public void onFullScreenVideoAdLoad(NGFullScreenVideoAd ad) {
            Yodo1MasLog.d(TAG, "method: onFullScreenVideoAdLoad");
            // Only stores the ad; loaded is reported when onFullScreenVideoCached arrives.
            fullScreenVideoAd = ad;
        }

        @Override
        public void onFullScreenVideoCached(NGFullScreenVideoAd ad) {
            Yodo1MasLog.d(TAG, "method: onFullScreenVideoCached");
            fullScreenVideoAd = ad;
            // A successful request is tracked with the elapsed load time measured from
            // adLoadStartTimeStamp.
            adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Interstitial, advertCode, getAdUnitId(), true, getAdLoadDuration(), null, null);
            // Capture the impression id (best-effort) from the loaded ad's mediation manager.
            adImpressionId = Yodo1MasUcAdapter.impressionIdFromBest(ad != null ? ad.getMediationManager() : null);
            callbackLoad(adRequestResult);
        }
    };

    /**
     * Set by the load callbacks and cleared by destroyAd. Its being non-null is part of
     * isInterstitialAdLoaded.
     */
    private NGFullScreenVideoAd fullScreenVideoAd;

}
