package com.drateno.mas.appopenad;

import com.drateno.mas.error.Yodo1MasError;

/**
 * The listener interface for receiving AppOpenAd events.
 */
public interface Yodo1MasAppOpenAdListener {
    /**
     * Notifies the sdk that an ad has been loaded and available to display.
     *
     * @param appOpenAd The AppOpenAd which has been loaded.
     */
    void onAppOpenAdLoaded(Yodo1MasAppOpenAd appOpenAd);

    /**
     * Notifies the sdk that an ad has attempted but has failed to load.
     *
     * @param appOpenAd The AppOpenAd which has failed to load.
     * @param error     The Yodo1MasError which explains the failure.
     */
    void onAppOpenAdFailedToLoad(Yodo1MasAppOpenAd appOpenAd, Yodo1MasError error);

    /**
     * Notifies the sdk that an ad has been opened.
     *
     * @param appOpenAd The AppOpenAd which has been opened.
     */
    void onAppOpenAdOpened(Yodo1MasAppOpenAd appOpenAd);

    /**
     * Notifies the sdk that an ad has failed to open.
     *
     * @param appOpenAd The AppOpenAd which has failed to open.
     * @param error     The Yodo1MasError which explains the failure.
     */
    void onAppOpenAdFailedToOpen(Yodo1MasAppOpenAd appOpenAd, Yodo1MasError error);

    /**
     * Notifies the sdk that the user tapped on the ad.
     *
     * @param appOpenAd The AppOpenAd which has been clicked.
     */
    default void onAppOpenAdClicked(Yodo1MasAppOpenAd appOpenAd) {
    }

    /**
     * Notifies the sdk that an ad has been closed.
     *
     * @param appOpenAd The AppOpenAd which has been closed.
     */
    void onAppOpenAdClosed(Yodo1MasAppOpenAd appOpenAd);
}
