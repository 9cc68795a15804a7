/*
 * Runs one banner load per request. The helper gathers the banner adapters from the network
 * adapters, and a BannerLoad walks them in order, moving on when one fails and stopping at the
 * first that loads. Before init the view is parked in waitingView with keepChecking set, and
 * checkingLoadBannerAd later runs the parked load. Events from an adapter count only while it is
 * the current one, so an adapter that was passed over can neither show a banner nor move the walk
 * on.
 */
package com.drateno.mas.banner;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.error.Yodo1MasNetworkError;
import com.drateno.mas.event.Yodo1MasAdEvent;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.model.Yodo1MasBannerConfig;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Loads a banner view through the banner adapters in order, the next one when one fails; a load
 * before init waits, and init's hook starts it.
 */
public class Yodo1MasBannerHelper {
    private static final Yodo1MasBannerHelper INSTANCE = new Yodo1MasBannerHelper();
    /**
     * These are the same codes as in the full-screen engine; an error carrying SHOW_FAILED is what
     * marks a show failure rather than a load failure in onEvent.
     */
    private static final int LOAD_FAILED = -600202;
    private static final int SHOW_FAILED = -600201;
    private volatile boolean keepChecking;
    /**
     * Holds only one view: a second load before init replaces the first, so only the latest view
     * loads later.
     */
    private volatile Yodo1MasBannerAdView waitingView;

    public static Yodo1MasBannerHelper getInstance() {
        return INSTANCE;
    }

    public boolean isKeepCheckingV2() {
        return keepChecking;
    }

    public void setKeepCheckingV2(boolean keepChecking) {
        this.keepChecking = keepChecking;
    }

    void loadBannerAd(Yodo1MasBannerAdView view) {
        if (!Yodo1MasHelper.getInstance().isInit()) {
            waitingView = view;
            setKeepCheckingV2(true);
        } else {
            load(view);
        }
    }

    private void load(Yodo1MasBannerAdView view) {
        List<Yodo1MasBannerAdapterBase> banners = new ArrayList<>();
        for (Yodo1MasAdapterBase adapter : Yodo1MasHelper.getInstance().getAdaptersForBanner()) {
            Yodo1MasBannerAdapterBase banner = adapter.getBannerAdapter();
            if (banner != null) {
                banners.add(banner);
            }
        }
        // With no adapters this error goes straight to next, which fails the load at once;
        // otherwise it stays null and is not used.
        Yodo1MasError none = banners.isEmpty() ? new Yodo1MasError(LOAD_FAILED,
                "No ad network is configured for " + Yodo1Mas.AdType.Banner.getName()) : null;
        new BannerLoad(view, banners.iterator()).next(none);
    }

    /** Loads the banner view that waited for init. */
    public void checkingLoadBannerAd() {
        Yodo1MasBannerAdView view = waitingView;
        // The view is cleared before loading, so a second call does not load the same view again.
        waitingView = null;
        if (view != null) {
            load(view);
        }
    }

    /** One load of one banner view: its adapters in order, the first that loads shows in the view. */
    private static final class BannerLoad {
        private final Yodo1MasBannerAdView view;
        private final Iterator<Yodo1MasBannerAdapterBase> banners;
        /**
         * The adapter being tried; it becomes null after the last one fails, so late callbacks
         * from any adapter are ignored.
         */
        private Yodo1MasBannerAdapterBase current;

        BannerLoad(Yodo1MasBannerAdView view, Iterator<Yodo1MasBannerAdapterBase> banners) {
            this.view = view;
            this.banners = banners;
        }

        void next(Yodo1MasError error) {
            // When the adapters run out, the listener gets the error passed in from the last
            // failure, which is null if that adapter failed without one.
            if (!banners.hasNext()) {
                current = null;
                if (view.listener != null) {
                    view.listener.onBannerAdFailedToLoad(view, error);
                }
                return;
            }
            current = banners.next();
            // Each adapter gets a fresh default config; a failure can arrive as an event or
            // through onLoadFinished with the FAILED state.
            current.loadBannerAdvert(new Yodo1MasBannerConfig(), new Yodo1MasBannerAdapterBase.AdvertCallback() {
                @Override
                public void onAdvertEvent(Yodo1MasBannerAdapterBase adapter, Yodo1MasAdEvent event,
                                          Yodo1MasNetworkError networkError) {
                    // The network error is not used; only the event and the current-adapter check
                    // matter.
                    if (adapter == current) {
                        onEvent(adapter, event);
                    }
                }
            }, new Yodo1MasBannerAdapterBase.AdvertAdapterCallback() {
                @Override
                public void onLoadFinished(Yodo1MasBannerConfig config, Yodo1MasBannerAdapterBase adapter) {
                    if (adapter == current && adapter.getAdvertAdapterState() == Yodo1MasBannerAdapterBase.AdvertAdapterState.FAILED) {
                        next(new Yodo1MasError(LOAD_FAILED, "The banner failed to load"));
                    }
                }
            });
        }

        private void onEvent(Yodo1MasBannerAdapterBase adapter, Yodo1MasAdEvent event) {
            int code = event.getCode();
            Yodo1MasError error = event.getError();
            // A 1005 event moves on to the next adapter unless its error has the SHOW_FAILED code.
            // Such an error is reported as a failure to open, while a null or any other error
            // tries the next adapter.
            if (code == 1005 && (error == null || error.getCode() != SHOW_FAILED)) {
                next(error);
                return;
            }
            if (code == 1003) {
                // The banner is placed before the listener check, so it shows even when no
                // listener is set.
                view.showBanner(adapter.getBannerView());
            }
            Yodo1MasBannerAdListener listener = view.listener;
            if (listener == null) {
                return;
            }
            switch (code) {
                case 1003:
                    // A 1003 event reports loaded and then opened, in that order, for the same
                    // banner.
                    listener.onBannerAdLoaded(view);
                    listener.onBannerAdOpened(view);
                    break;
                case 1005:
                    listener.onBannerAdFailedToOpen(view, error);
                    break;
                case 1007:
                    listener.onBannerAdClicked(view);
                    break;
                case 1002:
                    listener.onBannerAdClosed(view);
                    break;
                // Any other code is ignored.
                default:
                    break;
            }
        }
    }
}
