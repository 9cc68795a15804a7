/*
 * Callbacks an app implements to follow a rewarded ad from loading to closing. Each receives the
 * ad that raised it, and both failure callbacks also carry the error.
 */
package com.drateno.mas.reward;

import com.drateno.mas.error.Yodo1MasError;

public interface Yodo1MasRewardAdListener {

    void onRewardAdLoaded(Yodo1MasRewardAd rewardAd);

    void onRewardAdFailedToLoad(Yodo1MasRewardAd rewardAd, Yodo1MasError error);

    void onRewardAdFailedToOpen(Yodo1MasRewardAd rewardAd, Yodo1MasError error);

    void onRewardAdOpened(Yodo1MasRewardAd rewardAd);

    void onRewardAdEarned(Yodo1MasRewardAd rewardAd);

    void onRewardAdClosed(Yodo1MasRewardAd rewardAd);

    /**
     * Has an empty default, so implementers may leave click handling out.
     */
    default void onRewardAdClicked(Yodo1MasRewardAd rewardAd) {
    }
}
