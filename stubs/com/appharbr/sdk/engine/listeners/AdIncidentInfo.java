/*
 * Stand-in for the AppHarbr ad-quality SDK (an ad service that cannot be had here): called
 * members only. It analyses each monitored ad at once; an ad object is blocked only when a
 * test's own call to AppHarbr.block marks it. See README, "Stand-ins".
 */
package com.appharbr.sdk.engine.listeners;

import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;

public class AdIncidentInfo {
    private final AdSdk adNetwork;
    private final AdFormat adFormat;

    public AdIncidentInfo(AdSdk adNetwork, AdFormat adFormat) {
        this.adNetwork = adNetwork;
        this.adFormat = adFormat;
    }

    public AdSdk getAdNetwork() {
        return adNetwork;
    }

    public AdFormat getAdFormat() {
        return adFormat;
    }

    public String getUnitId() {
        return null;
    }

    public String getCreativeId() {
        return null;
    }

    public Object[] getBlockReasons() {
        return new Object[]{"marked blocked"};
    }

    public boolean getShouldLoadNewAd() {
        return true;
    }
}
