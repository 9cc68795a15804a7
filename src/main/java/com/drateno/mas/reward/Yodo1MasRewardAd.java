/*
 * Adapts the generic full-screen ad flow to rewarded ads. It supplies the superclass with the
 * reward-specific pieces: a 180-second timeout, the adapters and ad ids to use, and how to create,
 * load, show and query each network's format adapter. One private callback is attached to every
 * format adapter and passes its events to the inherited handle methods. The notify methods turn
 * generic outcomes into calls on the app's reward listener.
 */
package com.drateno.mas.reward;

import android.app.Activity;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.ad.Yodo1MasFullScreenAd;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.util.ArrayList;
import java.util.List;

public class Yodo1MasRewardAd extends Yodo1MasFullScreenAd<Yodo1MasRewardAdapterBase> {

    /**
     * Returns one shared instance held by HelperHolder, which the JVM creates once, on first
     * access.
     */
    public static Yodo1MasRewardAd getInstance() {
        return Yodo1MasRewardAd.HelperHolder.helper;
    }

    private Yodo1MasRewardAd() {
    }

    /**
     * Each call makes a separate instance tied to the given placement, apart from the shared one.
     */
    public Yodo1MasRewardAd(String adPlacement) {
        this.adPlacement = adPlacement;
    }

    @Override
    public long getTimeoutMs() {
        // 180000 ms is 180 seconds, the time allowed for a reward load.
        return 180000L;
    }

    @Override
    public List<Yodo1MasAdapterBase.AdId> getAdIds(Yodo1MasAdapterBase adapter) {
        List<Yodo1MasAdapterBase.AdId> adIds = adapter.rewardAdIds;
        // A null id list becomes an empty one, so callers can iterate without a null check; a
        // non-null list is returned as it is.
        return adIds == null ? new ArrayList<>() : adIds;
    }

    @Override
    public Yodo1Mas.AdType getAdType() {
        return Yodo1Mas.AdType.Reward;
    }

    @Override
    public List<Yodo1MasAdapterBase> getNetworkAdapters() {
        return Yodo1MasHelper.getInstance().getAdaptersForReward();
    }

    @Override
    public Yodo1MasRewardAdapterBase createFormatAdapter(Yodo1MasAdapterBase adapter, Yodo1MasAdapterBase.AdId adId) {
        return adapter.getRewardAdapter(adId);
    }

    @Override
    public boolean isAdapterBidder(Yodo1MasRewardAdapterBase formatAdapter) {
        return formatAdapter.isBidder();
    }

    @Override
    public boolean isAdapterLoaded(Yodo1MasRewardAdapterBase formatAdapter) {
        return formatAdapter.isRewardAdLoaded();
    }

    @Override
    public void loadAdapter(Yodo1MasRewardAdapterBase formatAdapter, Activity activity) {
        formatAdapter.loadRewardAdvert(activity);
    }

    @Override
    public void showAdapter(Yodo1MasRewardAdapterBase formatAdapter, Activity activity) {
        formatAdapter.showRewardAdvertFromActivity(activity);
    }

    @Override
    public void setAdapterCallback(Yodo1MasRewardAdapterBase formatAdapter) {
        // Every format adapter gets the same callback object, so events from any network reach
        // this instance.
        formatAdapter.callback = callback;
    }

    @Override
    public void setAdapterSessionId(Yodo1MasRewardAdapterBase formatAdapter, String adSessionId) {
        formatAdapter.adSessionId = adSessionId;
    }

    @Override
    public void onAdPayRevenue(Yodo1MasRewardAdapterBase formatAdapter) {
        // Revenue is passed on only when a revenue listener is set, using the value reported by
        // the adapter that paid.
        if (revenueListener != null) {
            revenueListener.onRewardAdPayRevenue(this, formatAdapter.adValue());
        }
    }

    @Override
    public void onAdRewardEarned(Yodo1MasRewardAdapterBase formatAdapter) {
        if (listener != null) {
            listener.onRewardAdEarned(this);
        }
    }

    @Override
    public void notifyListenerLoaded() {
        if (listener != null) {
            listener.onRewardAdLoaded(this);
        }
    }

    @Override
    public void notifyListenerLoadFailed(Yodo1MasError error) {
        if (listener != null) {
            listener.onRewardAdFailedToLoad(this, error);
        }
    }

    @Override
    public void notifyListenerShowFailed(Yodo1MasError error) {
        if (listener != null) {
            listener.onRewardAdFailedToOpen(this, error);
        }
    }

    @Override
    public void notifyListenerOpened() {
        if (listener != null) {
            listener.onRewardAdOpened(this);
        }
    }

    @Override
    public void notifyListenerClosed() {
        if (listener != null) {
            listener.onRewardAdClosed(this);
        }
    }

    @Override
    public void notifyListenerClicked() {
        if (listener != null) {
            listener.onRewardAdClicked(this);
        }
    }

    public void setAdListener(Yodo1MasRewardAdListener listener) {
        this.listener = listener;
    }

    public void setAdRevenueListener(Yodo1MasRewardAdRevenueListener listener) {
        this.revenueListener = listener;
        // Analytics is switched to report reward revenue only when a listener is given; passing
        // null later does not undo that setting.
        if (listener != null) {
            // update Drateno report configs
            Yodo1MasDataAnalytics.setRevenueReportByAdType(Yodo1Mas.AdType.Reward);
        }
    }

    /**
     * Both listeners start as null; each notify method checks for null, so events with no listener
     * set are dropped.
     */
    private Yodo1MasRewardAdListener listener;
    private Yodo1MasRewardAdRevenueListener revenueListener;

    private final Yodo1MasRewardAdapterBase.Callback callback = new Yodo1MasRewardAdapterBase.Callback() {
        @Override
        public void onRewardAdvertLoad(Yodo1MasRewardAdapterBase adapter) {
            handleAdapterLoad(adapter);
        }

        @Override
        public void onRewardAdvertOpened(Yodo1MasRewardAdapterBase adapter) {
            handleAdapterOpened(adapter);
        }

        @Override
        public void onRewardAdvertEarned(Yodo1MasRewardAdapterBase adapter) {
            handleAdapterRewardEarned(adapter);
        }

        @Override
        public void onRewardAdvertClosed(Yodo1MasRewardAdapterBase adapter) {
            handleAdapterClosed(adapter);
        }

        @Override
        public void onRewardAdvertClicked(Yodo1MasRewardAdapterBase adapter) {
            handleAdapterClicked(adapter);
        }

        @Override
        public void onRewardAdvertError(Yodo1MasRewardAdapterBase adapter, Yodo1MasError error) {
            // -600202: load failure, -600201: show failure
            if (error.getCode() == -600202) {
                // Load failures go to the handler with the failing adapter so the base flow knows
                // which one failed; show failures pass only the error.
                handleAdapterLoadError(adapter, error);
            } else if (error.getCode() == -600201) {
                handleAdapterShowError(error);
            }
            // Runs after every error, including codes matched by neither branch, passing false for
            // the inherited activity.
            Yodo1MasHelper.getInstance().updateFullScreenAdState(activity, false);
        }

        @Override
        public void onRewardAdPayRevenue(Yodo1MasRewardAdapterBase adapter) {
            handleAdapterPayRevenue(adapter);
        }
    };

    /**
     * The private constructor keeps the holder from being created; it exists only to hold the
     * shared instance.
     */
    public static final class HelperHolder {
        static final Yodo1MasRewardAd helper = new Yodo1MasRewardAd();

        private HelperHolder() {
        }
    }
}
