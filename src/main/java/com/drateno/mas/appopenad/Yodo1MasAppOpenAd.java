/*
 * Manages the app-open ad format, picking which network adapter loads and shows the ad and passing
 * adapter events on to app listeners. The shared base class drives loading and showing through the
 * overridden hooks here. Adapters report back through the single callback object, which forwards
 * to the base handlers. Those handlers then reach the listener through the notifyListener methods.
 * On the path where isAreaGP is false, showing launches a container activity instead of asking the
 * adapter directly, and open, close and show-failure events are also sent as local broadcasts. One
 * shared instance is reached through getInstance, and placement-specific instances can also be
 * created.
 */
package com.drateno.mas.appopenad;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.ad.Yodo1MasFullScreenAd;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.appopenad.ui.Yodo1MasAppOpenContainerActivity;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasSystemUtil;
import com.drateno.mas.utils.Yodo1MasUtils;

import java.util.ArrayList;
import java.util.List;

public class Yodo1MasAppOpenAd extends Yodo1MasFullScreenAd<Yodo1MasAppOpenAdapterBase> {

    /**
     * Screen orientation read from the activity passed to the most recent loadAd call; it stays 0
     * until loadAd runs.
     */
    private int orientation;

    /**
     * The holder class is only initialized on the first call, so the shared instance is created
     * lazily, and the JVM makes that initialization thread-safe.
     */
    public static Yodo1MasAppOpenAd getInstance() {
        return HelperHolder.helper;
    }

    @Override
    public long getTimeoutMs() {
        return 0;
    }

    private Yodo1MasAppOpenAd() {
    }

    /**
     * Separate from the shared instance; each placement instance keeps its own listener,
     * orientation and current adapter.
     */
    public Yodo1MasAppOpenAd(String adPlacement) {
        this.adPlacement = adPlacement;
    }

    @Override
    public List<Yodo1MasAdapterBase> getNetworkAdapters() {
        return Yodo1MasHelper.getInstance().getAdaptersForAppOpenAd();
    }

    @Override
    public Yodo1MasAppOpenAdapterBase createFormatAdapter(Yodo1MasAdapterBase adapterBase, Yodo1MasAdapterBase.AdId adId) {
        return adapterBase.getAppOpenAdapter(adId);
    }

    @Override
    public void notifyListenerLoaded() {
        // Reads the field once so that a setAdListener(null) between the null check and the call
        // cannot cause a NullPointerException; the other notify methods follow the same pattern.
        Yodo1MasAppOpenAdListener listener = this.listener;
        if (listener != null) {
            listener.onAppOpenAdLoaded(this);
        }
    }

    @Override
    public void notifyListenerLoadFailed(Yodo1MasError error) {
        Yodo1MasAppOpenAdListener listener = this.listener;
        if (listener != null) {
            listener.onAppOpenAdFailedToLoad(this, error);
        }
    }

    @Override
    public void notifyListenerOpened() {
        Yodo1MasAppOpenAdListener listener = this.listener;
        if (listener != null) {
            listener.onAppOpenAdOpened(this);
        }
    }

    @Override
    public void notifyListenerClicked() {
        Yodo1MasAppOpenAdListener listener = this.listener;
        if (listener != null) {
            listener.onAppOpenAdClicked(this);
        }
    }

    @Override
    public void notifyListenerShowFailed(Yodo1MasError error) {
        Yodo1MasAppOpenAdListener listener = this.listener;
        if (listener != null) {
            listener.onAppOpenAdFailedToOpen(this, error);
        }
    }

    @Override
    public void notifyListenerClosed() {
        Yodo1MasAppOpenAdListener listener = this.listener;
        if (listener != null) {
            listener.onAppOpenAdClosed(this);
        }
    }

    @Override
    public boolean isAdapterBidder(Yodo1MasAppOpenAdapterBase adapter) {
        return adapter.isClientBidding();
    }

    @Override
    public boolean isAdapterLoaded(Yodo1MasAppOpenAdapterBase adapter) {
        return adapter.isAppOpenAdLoaded();
    }

    @Override
    public void setAdapterSessionId(Yodo1MasAppOpenAdapterBase adapter, String adSessionId) {
        adapter.adSessionId = adSessionId;
    }

    @Override
    public void setAdapterCallback(Yodo1MasAppOpenAdapterBase adapter) {
        adapter.callback = callback;
    }

    @Override
    public void loadAdapter(Yodo1MasAppOpenAdapterBase adapter, Activity activity) {
        adapter.loadAppOpenAdvert(activity);
    }

    @Override
    public String onPreShowCheck() {
        // Returns "Showing" while any full-screen ad is up, and null when nothing blocks the show.
        if (Yodo1MasHelper.getInstance().isFullScreenAdShowing()) {
            return "Showing";
        }
        return null;
    }

    @Override
    public void showAdapter(Yodo1MasAppOpenAdapterBase adapter, Activity activity) {
        // Stored before showing so that getCurrentAppOpenAdapter returns this adapter even when
        // display happens in the container activity.
        currentShowAdapter = adapter;
        showAdByArea(activity, adapter);
    }

    @Override
    public Yodo1Mas.AdType getAdType() {
        return Yodo1Mas.AdType.AppOpen;
    }

    @Override
    public List<Yodo1MasAdapterBase.AdId> getAdIds(Yodo1MasAdapterBase adapter) {
        // Never returns null: an adapter with no app-open ids yields a new empty list.
        return adapter.appOpenAdIds == null ? new ArrayList<>() : adapter.appOpenAdIds;

    }

    @Override
    public void loadAd(Activity activity) {
        super.loadAd(activity);
        //设置横竖屏显示模式
        orientation = Yodo1MasSystemUtil.getCurOrientation(activity);
    }

    private void showAdByArea(Activity activity, Yodo1MasAppOpenAdapterBase adapter) {
        // When isAreaGP is true, the adapter shows the ad directly; otherwise the container
        // activity is started and the adapter is not called here.
        if (Yodo1MasUtils.isAreaGP(activity)) {
            adapter.showAppOpenAdvertFromActivity(activity);
        } else {
            Intent intent = new Intent(activity, Yodo1MasAppOpenContainerActivity.class);
            activity.startActivity(intent);
        }
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Lazy-holder idiom: the JVM creates the helper field when this class is first used.
     */
    public static final class HelperHolder {
        static final Yodo1MasAppOpenAd helper = new Yodo1MasAppOpenAd();

        private HelperHolder() {
        }
    }

    private Yodo1MasAppOpenAdListener listener;

    public void setAdListener(Yodo1MasAppOpenAdListener value) {
        this.listener = value;
    }

    private Yodo1MasAppOpenAdRevenueListener revenueListener;

    public void setAdRevenueListener(Yodo1MasAppOpenAdRevenueListener value) {
        this.revenueListener = value;

        // Revenue reporting for this ad type is switched on only when a listener is given; passing
        // null clears the listener but makes no analytics call.
        if (value != null) {
            Yodo1MasDataAnalytics.setRevenueReportByAdType(Yodo1Mas.AdType.AppOpen);
        }
    }


    @Override
    public void onAdOpened(Yodo1MasAppOpenAdapterBase appOpenAdapterBase) {
        // The open event goes out as a broadcast; it does not call the app listener from here.
        sendBroadcastByAction(Yodo1MasBroadcastAdAction.AD_OPENED);
    }

    @Override
    public void onAdClosed(Yodo1MasAppOpenAdapterBase appOpenAdapterBase) {
        sendBroadcastByAction(Yodo1MasBroadcastAdAction.AD_CLOSED);
    }

    @Override
    public void onAdPayRevenue(Yodo1MasAppOpenAdapterBase appOpenAdapterBase) {

        // Local copy for the same reason as in the notify methods; the revenue value is taken from
        // the adapter that paid.
        Yodo1MasAppOpenAdRevenueListener revenueListener = this.revenueListener;
        if (revenueListener != null) {
            revenueListener.onAppOpenAdPayRevenue(this, appOpenAdapterBase.adValue());
        }
    }

    /**
     * 回调函数设置
     */
    private final Yodo1MasAppOpenAdapterBase.Callback callback = new Yodo1MasAppOpenAdapterBase.Callback() {
        @Override
        public void onAppOpenAdvertLoad(Yodo1MasAppOpenAdapterBase adapter) {
            handleAdapterLoad(adapter);
        }

        @Override
        public void onAppOpenAdvertError(Yodo1MasAppOpenAdapterBase adapter, Yodo1MasError error) {
            // -600202: 加载失败, -600201: 展示失败
            if (error.getCode() == -600202) {
                handleAdapterLoadError(adapter, error);
            } else if (error.getCode() == -600201) {
                // The broadcast is sent before the base show-error handling runs.
                sendBroadcastByAction(Yodo1MasBroadcastAdAction.AD_SHOW_FAIL);
                handleAdapterShowError(error);
            }
            // Runs for every error code, so no error leaves the full-screen-showing flag set.
            Yodo1MasHelper.getInstance().updateFullScreenAdState(activity, false);
        }

        @Override
        public void onAppOpenAdvertOpened(Yodo1MasAppOpenAdapterBase adapter) {
            handleAdapterOpened(adapter);
        }

        @Override
        public void onAppOpenAdvertClicked(Yodo1MasAppOpenAdapterBase adapter) {
            handleAdapterClicked(adapter);
        }

        @Override
        public void onAppOpenAdvertClosed(Yodo1MasAppOpenAdapterBase adapter) {
            handleAdapterClosed(adapter);
        }

        @Override
        public void onAppOpenAdvertPayRevenue(Yodo1MasAppOpenAdapterBase adapter) {
            handleAdapterPayRevenue(adapter);
        }
    };

    private void sendBroadcastByAction(Yodo1MasBroadcastAdAction action) {
        // The isAreaGP path showed the ad without the container activity, so no broadcast is sent
        // there; no broadcast is sent either when there is no current activity.
        if (Yodo1MasUtils.isAreaGP(Yodo1MasHelper.getInstance().getApplication())) {
            return;
        }
        Activity activity = Yodo1MasHelper.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        // The broadcast is posted to the UI thread of the current activity, so a callback from a
        // background thread still delivers on the main thread.
        activity.runOnUiThread(() -> {
            //广播回调
            Intent intent = new Intent(Yodo1MasHelper.ACTION_APPOPENAD_CALLBACK);
            intent.putExtra("adAction", action);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        });
    }

    /**
     * Set in showAdapter and never cleared in this class, so it keeps pointing at the last adapter
     * shown.
     */
    private Yodo1MasAppOpenAdapterBase currentShowAdapter;

    public Yodo1MasAppOpenAdapterBase getCurrentAppOpenAdapter() {
        return currentShowAdapter;
    }

}
