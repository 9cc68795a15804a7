/*
 * Holds the common state and event relay for one interstitial network adapter; here the load
 * method only resets flags and the show method does nothing. It tracks a status (NONE, LOADED,
 * OPENED or ERROR) and whether the current load request has been answered. Each callback* method
 * first runs the parent handling, then updates that state and forwards the event to the Callback
 * set by the owning ad. loadInterstitialAdvert must run at the start of each request so the flags
 * are reset before results arrive.
 */
package com.drateno.mas.interstitial;

import android.app.Activity;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.ad.Yodo1MasFullScreenAdAdapterBase;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

/**
 * @hidden
 * @brief Interstitial. Define the Adapter class of common methods and attributes
 */
public class Yodo1MasInterstitialAdapterBase extends Yodo1MasFullScreenAdAdapterBase {

    /**
     * @brief Interstitial plug-in callback interface
     */
    public interface Callback {
        void onInterstitialAdvertClicked(Yodo1MasInterstitialAdapterBase impl);

        void onInterstitialAdvertClosed(Yodo1MasInterstitialAdapterBase impl);

        void onInterstitialAdvertError(Yodo1MasInterstitialAdapterBase impl, Yodo1MasError error);

        void onInterstitialAdvertLoad(Yodo1MasInterstitialAdapterBase impl);

        void onInterstitialAdvertOpened(Yodo1MasInterstitialAdapterBase impl);

        void onInterstitialAdvertPayRevenue(Yodo1MasInterstitialAdapterBase impl);
    }

    /**
     * Set by the owning ad; events are dropped while it is null.
     */
    public Callback callback;

    /**
     * Log tag built from the runtime subclass name, wrapped in square brackets.
     */
    protected final String TAG = String.format("[%s]", this.getClass().getSimpleName());

    protected Yodo1MasAdapterBase.AdvertStatus interstitialStatus = Yodo1MasAdapterBase.AdvertStatus.NONE;
    /**
     * Reset on each load, on close and on destroy.
     */
    protected boolean interstitialOpenAction = false;
    /**
     * True once the current load request has an answer, success or failure. Later load failures
     * for the same request are then dropped.
     */
    protected boolean isLoadResponsed = false;

    protected long adLoadStartTimeStamp;

    public Yodo1MasInterstitialAdapterBase(Yodo1MasAdapterBase.AdId id) {
        unitId = id;
        adType = Yodo1Mas.AdType.Interstitial;
    }

    /**
     * Only resets the per-request flags; the base class makes no request itself.
     */
    public void loadInterstitialAdvert(Activity activity) {
        isLoadResponsed = false;
        interstitialOpenAction = false;
    }

    @Override
    public void triggerQualityGatedReload(Activity activity) {
        // The status goes to NONE first, so isInterstitialAdLoaded reports false during the
        // reload.
        interstitialStatus = Yodo1MasAdapterBase.AdvertStatus.NONE;
        loadInterstitialAdvert(activity);
    }

    public void showInterstitialAdvertFromActivity(Activity activity) {

    }

    public boolean isInterstitialAdLoaded() {
        return (interstitialStatus == Yodo1MasAdapterBase.AdvertStatus.LOADED);
    }

    /**
     * Returns the milliseconds since the stored mark and moves the mark to now, so each call
     * measures a fresh interval. For example, a mark of 1,000 and a current time of 4,500 give
     * 3,500 and a new mark of 4,500.
     */
    public long getAdLoadDuration() {
        long currentTime = System.currentTimeMillis();
        long resultTime = currentTime - this.adLoadStartTimeStamp;
        this.adLoadStartTimeStamp = currentTime;
        return resultTime;
    }

    public Yodo1MasAdapterBase.AdId getAdId() {
        return unitId;
    }

    @Override
    public void destroy() {
        interstitialStatus = Yodo1MasAdapterBase.AdvertStatus.NONE;
        interstitialOpenAction = false;
        this.destroyAdQualityResources();
    }
    
    /************************************************************
    * --------------------------callback handle--------------------------------
    *************************************************************/

    @Override
    public void callbackOpen() {
        // In each callback method here, the parent handler runs before the state change and the
        // forward.
        super.callbackOpen();
        interstitialStatus = Yodo1MasAdapterBase.AdvertStatus.OPENED;
        if (this.callback != null) {
            this.callback.onInterstitialAdvertOpened(this);
        }
    }

    @Override
    public void callbackClose() {
        super.callbackClose();
        // After close the ad counts as not loaded, so a new load is needed before the next show.
        interstitialStatus = Yodo1MasAdapterBase.AdvertStatus.NONE;
        interstitialOpenAction = false;
        if (this.callback != null) {
            this.callback.onInterstitialAdvertClosed(this);
        }
    }

    @Override
    public void callbackClick() {
        super.callbackClick();
        if (this.callback != null) {
            this.callback.onInterstitialAdvertClicked(this);
        }
    }

    @Override
    public void callbackPayRevenue() {
        super.callbackPayRevenue();
        if (this.callback != null) {
            this.callback.onInterstitialAdvertPayRevenue(this);
        }
    }

    @Override
    public void callbackError(Yodo1MasError error, int errorCode, String originMessage, Yodo1MasAdRequestResultInfo resultDetailInfo) {
        super.callbackError(error, errorCode, originMessage, resultDetailInfo);
        // For a load failure, only the first answer to a request is forwarded. Once a load or
        // failure has been reported, repeats set the status but go no further. Other errors are
        // always forwarded.
        if (error.getCode() == -600202) {
            interstitialStatus = Yodo1MasAdapterBase.AdvertStatus.ERROR;
            if (isLoadResponsed) {
                return;
            }
            isLoadResponsed = true;
        } else {
            interstitialStatus = Yodo1MasAdapterBase.AdvertStatus.ERROR;
        }
        if (this.callback != null) {
            this.callback.onInterstitialAdvertError(this, error);
        }
    }

    @Override
    public void callbackLoad(Yodo1MasAdRequestResultInfo resultDetailInfo) {
        super.callbackLoad(resultDetailInfo);
        // Marks the request as answered, so a load failure that arrives after this success is not
        // forwarded.
        isLoadResponsed = true;
        interstitialStatus = Yodo1MasAdapterBase.AdvertStatus.LOADED;
        if (this.callback != null) {
            this.callback.onInterstitialAdvertLoad(this);
        }
    }
}
