/*
 * Adds full-screen hooks to the adapter base: an adapter counts as a bidder when its placement's
 * price type is bidding, and the reload and cleanup hooks do nothing unless a subclass overrides
 * them.
 */
package com.drateno.mas.ad;

import android.app.Activity;

/**
 * The base of the full-screen format adapters. A format adapter that the ad-quality gate
 * rejected loads a new ad through triggerQualityGatedReload.
 */
public abstract class Yodo1MasFullScreenAdAdapterBase extends Yodo1MasAdAdapterBase {

    public boolean isBidder() {
        return isClientBidding();
    }

    public void triggerQualityGatedReload(Activity activity) {
    }

    protected void destroyAdQualityResources() {
    }
}
