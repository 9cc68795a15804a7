package com.drateno.mas.banner;

import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.model.Yodo1MasBannerConfig;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

/** A banner load that waits for init, and its start once init succeeds. */
public class Yodo1MasBannerHelper {
    private static final Yodo1MasBannerHelper INSTANCE = new Yodo1MasBannerHelper();
    private volatile boolean keepChecking;

    public static Yodo1MasBannerHelper getInstance() {
        return INSTANCE;
    }

    public boolean isKeepCheckingV2() {
        return keepChecking;
    }

    public void setKeepCheckingV2(boolean keepChecking) {
        this.keepChecking = keepChecking;
    }

    /** Loads a banner through each banner adapter, with no banner shown yet. */
    public void checkingLoadBannerAd() {
        for (Yodo1MasAdapterBase adapter : Yodo1MasHelper.getInstance().getAdaptersForBanner()) {
            Yodo1MasBannerAdapterBase banner = adapter.getBannerAdapter();
            if (banner != null) {
                banner.loadBannerAdvert(new Yodo1MasBannerConfig(), null, null);
            }
        }
    }
}
