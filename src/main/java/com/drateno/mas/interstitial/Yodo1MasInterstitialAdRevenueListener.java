/*
 * Receives the revenue an interstitial ad paid, as a double amount.
 */
package com.drateno.mas.interstitial;

public interface Yodo1MasInterstitialAdRevenueListener {

    void onInterstitialAdPayRevenue(Yodo1MasInterstitialAd ad, double revenue);
}
