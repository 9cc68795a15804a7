/*
 * Contract through which banner views report load, open, close and failure results, each call
 * carrying the view and, for failures, a Yodo1MasError; click handling is optional.
 */
package com.drateno.mas.banner;

import com.drateno.mas.error.Yodo1MasError;

public interface Yodo1MasBannerAdListener {

    void onBannerAdLoaded(final Yodo1MasBannerAdView bannerAdView);

    void onBannerAdFailedToLoad(final Yodo1MasBannerAdView bannerAdView, Yodo1MasError error);

    void onBannerAdOpened(final Yodo1MasBannerAdView bannerAdView);

    void onBannerAdFailedToOpen(final Yodo1MasBannerAdView bannerAdView, Yodo1MasError error);

    void onBannerAdClosed(final Yodo1MasBannerAdView bannerAdView);

    default void onBannerAdClicked(final Yodo1MasBannerAdView bannerAdView) {
    }
}
