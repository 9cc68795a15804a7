package com.drateno.mas.interstitial;

import com.drateno.mas.error.Yodo1MasError;

/**
 * Interstitial ad listener protocol
 *
 * It provide notification about operations such as interstitial ad shown and failed to show.
 */
public interface Yodo1MasInterstitialAdListener {

    /**
     * Call when the interstitial has been load.
     */
    void onInterstitialAdLoaded(Yodo1MasInterstitialAd ad);

    /**
     * Cal when an error occur for the in the interstitial loading operation.
     * @param error
     */
    void onInterstitialAdFailedToLoad(Yodo1MasInterstitialAd ad, Yodo1MasError error);

    /**
     * Call when the interstitial has been show.
     */
    void onInterstitialAdOpened(Yodo1MasInterstitialAd ad);

    /**
     * Cal when an error occur for the in the interstitial presentation operation.
     * @param error
     */
    void onInterstitialAdFailedToOpen(Yodo1MasInterstitialAd ad, Yodo1MasError error);

    /**
     * Call when a user click on the interstitial'd CTA Button
     */
    default void onInterstitialAdClicked(Yodo1MasInterstitialAd ad){

    };

    /**
     * Call when interstitial is about to close.
     */
    void onInterstitialAdClosed(Yodo1MasInterstitialAd ad);

}
