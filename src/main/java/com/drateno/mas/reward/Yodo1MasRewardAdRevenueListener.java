/*
 * Receives the revenue a rewarded ad paid, as a double amount.
 */
package com.drateno.mas.reward;

public interface Yodo1MasRewardAdRevenueListener {

    void onRewardAdPayRevenue(Yodo1MasRewardAd ad, double revenue);
}
