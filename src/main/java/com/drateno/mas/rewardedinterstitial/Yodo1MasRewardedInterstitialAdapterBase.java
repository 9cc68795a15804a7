/*
 * Base for rewarded interstitial adapters: it keeps the given list itself, not a copy, sets the
 * type to RewardedInterstitial and takes the first id as the unit id, or null when the list is
 * empty.
 */
package com.drateno.mas.rewardedinterstitial;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.ad.Yodo1MasFullScreenAdAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.util.List;

/** Rewarded interstitials: a network's adapter gets the list of its ad ids. */
public class Yodo1MasRewardedInterstitialAdapterBase extends Yodo1MasFullScreenAdAdapterBase {
    protected final List<Yodo1MasAdapterBase.AdId> adIds;

    public Yodo1MasRewardedInterstitialAdapterBase(List<Yodo1MasAdapterBase.AdId> adIds) {
        this.adIds = adIds;
        adType = Yodo1Mas.AdType.RewardedInterstitial;
        unitId = adIds.isEmpty() ? null : adIds.get(0);
    }
}
