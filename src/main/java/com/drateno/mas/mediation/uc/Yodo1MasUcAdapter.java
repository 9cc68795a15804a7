/*
 * Connects the UC NGA ad SDK to the mediation base. It reports the network's codes and versions,
 * supplies adapter classes only for reward and interstitial ads, and runs a two-step SDK startup,
 * init followed by start, in initSDK. Static helpers read a request id from the mediation
 * manager's eCPM info; the UC ad adapters use it as the impression id.
 */
package com.drateno.mas.mediation.uc;

import android.app.Activity;
import android.text.TextUtils;

import cn.sirius.nga.NGAdSdk;
import cn.sirius.nga.config.NGAdConfig;
import cn.sirius.nga.mediation.MediationAdEcpmInfo;
import cn.sirius.nga.mediation.MediationBaseManager;

import com.drateno.mas.appopenad.Yodo1MasAppOpenAdapterBase;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.nativeads.Yodo1MasNativeAdapterBase;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.rewardedinterstitial.Yodo1MasRewardedInterstitialAdapterBase;

public class Yodo1MasUcAdapter extends Yodo1MasAdapterBase {
    @Override
    public String getAdvertCode() {
        // This code is also the name passed to every init callback and stamped as advertCode on
        // created adapters.
        return "uc";
    }

    @Override
    public String networkName() {
        return "UC";
    }

    @Override
    public String getMediationVersion() {
        return "4.18.3-beta.1-SNAPSHOT";
    }

    @Override
    public String getSDKVersion() {
        // Queried from the SDK on each call rather than cached.
        return NGAdSdk.getAdManager().getSDKVersion();
    }

    @Override
    public void initSDK(Activity activity, Config config, InitCallback callback) {
        // Runs first so the context and activity are stored before isInitSDK is checked.
        super.initSDK(activity, config, callback);
        // Once init is set, a repeat call reports success at once without touching the SDK.
        if(isInitSDK()){
            if(callback != null) callback.onAdapterInitSuccessful(getAdvertCode());
        } else {
            // A null or empty appId fails with -600001 before the SDK is called.
            if(TextUtils.isEmpty(config.appId)) {
                if(callback != null) callback.onAdapterInitFailed(getAdvertCode(), new Yodo1MasError(-600001, "config.appId is null"));
            } else {
                // start runs only after init succeeds. A failure in either step clears init and
                // reports -600001 with the SDK message; the SDK's own errorCode is not passed on.
                NGAdSdk.init(activity, new NGAdConfig.Builder().setAppId(config.appId).build(), new NGAdSdk.Callback() {
                    @Override
                    public void success() {
                        NGAdSdk.start(new NGAdSdk.Callback() {
                            @Override
                            public void success() {
                                // init is set before the success callback, so isInitSDK is already
                                // true when the callback runs.
                                init = true;
                                updatePrivacy();
                                if(callback != null) callback.onAdapterInitSuccessful(getAdvertCode());
                            }
                            @Override
                            public void fail(int errorCode, String message) {
                                init = false;
                                if(callback != null) callback.onAdapterInitFailed(getAdvertCode(), new Yodo1MasError(-600001, message));
                            }
                        });
                    }
                    @Override
                    public void fail(int errorCode, String message) {
                        init = false;
                        if(callback != null) callback.onAdapterInitFailed(getAdvertCode(), new Yodo1MasError(-600001, message));
                    }
                });
            }
        }
    }

    @Override
    public void updatePrivacy() {
        super.updatePrivacy();
    }

     @Override
    public Class<? extends Yodo1MasRewardAdapterBase> rewardAdapterClass() {
        return Yodo1MasUcRewardAdapter.class;
    }

    @Override
    public Class<? extends Yodo1MasInterstitialAdapterBase> interstitialAdapterClass() {
        return Yodo1MasUcInterstitialAdapter.class;
    }

    @Override
    public Class<? extends Yodo1MasBannerAdapterBase> bannerAdapterClass() {
        // The null return makes createAdapter return null for banner, native,
        // rewarded-interstitial and app-open requests on this network.
        return null;
    }

    @Override
    public Class<? extends Yodo1MasNativeAdapterBase> nativeAdapterClass() {
        return null;
    }

    @Override
    public Class<? extends Yodo1MasRewardedInterstitialAdapterBase> rewardedInterstitialAdapterClass() {
        return null;
    }

    @Override
    public Class<? extends Yodo1MasAppOpenAdapterBase> appOpenAdapterClass() {
        return null;
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        super.onActivityDestroy(activity);
    }

    // Impression id: request id of the best eCPM reported by the mediation manager,
    // or empty when no manager or eCPM info is available.
    static String impressionIdFromBest(MediationBaseManager manager) {
        // A null manager, null eCPM info or null request id all give "" rather than null.
        return requestIdFrom(manager == null ? null : manager.getBestEcpm());
    }

    // Impression id: request id of the shown ad's eCPM, or empty when unavailable.
    static String impressionIdFromShow(MediationBaseManager manager) {
        return requestIdFrom(manager == null ? null : manager.getShowEcpm());
    }

    /**
     * Shared null handling for both impression-id helpers: a missing info object or request id
     * gives "".
     */
    private static String requestIdFrom(MediationAdEcpmInfo info) {
        if (info == null) return "";
        String requestId = info.getRequestId();
        return requestId != null ? requestId : "";
    }
}
