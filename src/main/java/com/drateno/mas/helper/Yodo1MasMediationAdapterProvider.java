/*
 * Registry of adapters by name, together with the current network config. It answers which
 * adapters serve each ad type and whether that type is configured at all. The config is replaced
 * as a whole through setNetworkConfig, and readers copy it to a local first. Each per-type adapter
 * lookup builds a new list from the adapters whose id list for that type is non-empty. Bulk reset
 * and destroy walk every registered adapter.
 */
package com.drateno.mas.helper;

import android.content.Context;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.helper.model.Yodo1MasAdTimesSetting;
import com.drateno.mas.helper.model.Yodo1MasNetworkAdvert;
import com.drateno.mas.helper.model.Yodo1MasNetworkConfig;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The network and mediation adapters by name, and the ad network config. */
class Yodo1MasMediationAdapterProvider {
    /**
     * Concurrent map, so adapters can be added while another thread iterates. A null name or
     * adapter throws NullPointerException, and a repeated name replaces the earlier adapter.
     */
    private final Map<String, Yodo1MasAdapterBase> adapters = new ConcurrentHashMap<>();
    private volatile Yodo1MasNetworkConfig networkConfig;

    Map<String, Yodo1MasAdapterBase> getMediationMap() {
        // Returns the live map, not a copy, so changes through it change the registry.
        return adapters;
    }

    void putAdapter(String name, Yodo1MasAdapterBase adapter) {
        adapters.put(name, adapter);
    }

    Yodo1MasAdapterBase getAdapter(String name) {
        return adapters.get(name);
    }

    Yodo1MasNetworkConfig getNetworkConfig() {
        return networkConfig;
    }

    void setNetworkConfig(Yodo1MasNetworkConfig config) {
        networkConfig = config;
    }

    private Yodo1MasNetworkAdvert advert(Yodo1Mas.AdType adType) {
        // Read once into a local, so a concurrent setNetworkConfig cannot switch configs in the
        // middle of a lookup.
        Yodo1MasNetworkConfig config = networkConfig;
        if (config == null) {
            return null;
        }
        switch (adType) {
            case Reward:
                return config.reward;
            case Interstitial:
                return config.interstitial;
            case Banner:
                return config.banner;
            case Native:
                return config.nativeads;
            case RewardedInterstitial:
                return config.rewardinter;
            // Every other type, AppOpen included, falls to openads. A new AdType constant would
            // also land here unless it gets its own case.
            default:
                return config.openads;
        }
    }

    Yodo1MasAdTimesSetting getAdTimesSetting(Yodo1Mas.AdType adType) {
        Yodo1MasNetworkAdvert advert = advert(adType);
        return advert == null ? null : advert.times_setting;
    }

    boolean isAdsConfigured(Yodo1Mas.AdType adType) {
        Yodo1MasNetworkAdvert advert = advert(adType);
        // A type counts as configured when its entry exists and at least one of its two lists has
        // entries. An empty mediation_list with one fallback_waterfall entry counts; two empty
        // lists do not.
        return advert != null && !(advert.mediation_list.isEmpty() && advert.fallback_waterfall.isEmpty());
    }

    private List<Yodo1MasAdapterBase> with(Yodo1Mas.AdType adType) {
        List<Yodo1MasAdapterBase> list = new ArrayList<>();
        for (Yodo1MasAdapterBase adapter : adapters.values()) {
            // The concurrent map's iteration order is unspecified, so the returned list carries no
            // priority order.
            if (!ids(adapter, adType).isEmpty()) {
                list.add(adapter);
            }
        }
        return list;
    }

    private static List<Yodo1MasAdapterBase.AdId> ids(Yodo1MasAdapterBase adapter, Yodo1Mas.AdType adType) {
        switch (adType) {
            case Reward:
                return adapter.rewardAdIds;
            case Interstitial:
                return adapter.interstitialAdIds;
            case Banner:
                return adapter.bannerAdIds;
            case Native:
                return adapter.nativeAdIds;
            case RewardedInterstitial:
                return adapter.rewardedInterstitialAdIds;
            // Mirrors advert(): any type without its own case maps to appOpenAdIds.
            default:
                return adapter.appOpenAdIds;
        }
    }

    List<Yodo1MasAdapterBase> getAdaptersForReward() {
        return with(Yodo1Mas.AdType.Reward);
    }

    List<Yodo1MasAdapterBase> getAdaptersForInterstitial() {
        return with(Yodo1Mas.AdType.Interstitial);
    }

    List<Yodo1MasAdapterBase> getAdaptersForBanner() {
        return with(Yodo1Mas.AdType.Banner);
    }

    List<Yodo1MasAdapterBase> getAdaptersForNative() {
        return with(Yodo1Mas.AdType.Native);
    }

    List<Yodo1MasAdapterBase> getAdaptersForRewardedInterstitial() {
        return with(Yodo1Mas.AdType.RewardedInterstitial);
    }

    List<Yodo1MasAdapterBase> getAdaptersForAppOpenAd() {
        return with(Yodo1Mas.AdType.AppOpen);
    }

    void resetAllAdapters() {
        // Covers every registered adapter, whether or not it serves any configured ad type.
        for (Yodo1MasAdapterBase adapter : adapters.values()) {
            adapter.resetAds();
        }
    }

    void destroyAdapters(Context context) {
        for (Yodo1MasAdapterBase adapter : adapters.values()) {
            adapter.destroy(context);
        }
    }
}
