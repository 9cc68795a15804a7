/*
 * Shared state and callback routing for every network's rewarded adapter. A subclass, as the UC
 * adapter does, starts a load through loadRewardAdvert, sets rewardStatus to LOADING and sets
 * adLoadStartTimeStamp, then reports through the callback methods here, which update rewardStatus
 * and isLoadResponsed before forwarding to the Callback. The status moves from NONE to LOADED or
 * ERROR, to OPENED on show and back to NONE on close or destroy; isRewardAdLoaded is true only at
 * LOADED.
 */
package com.drateno.mas.reward;

import android.app.Activity;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.ad.Yodo1MasFullScreenAdAdapterBase;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

/**
 * @hidden
 * @brief Reward. Define the Adapter class of common methods and attributes
 */
public class Yodo1MasRewardAdapterBase extends Yodo1MasFullScreenAdAdapterBase {

    /**
     * @brief Reward plug-in callback interface
     */
    public interface Callback {
        void onRewardAdvertClicked(Yodo1MasRewardAdapterBase impl);

        void onRewardAdvertClosed(Yodo1MasRewardAdapterBase impl);

        void onRewardAdvertError(Yodo1MasRewardAdapterBase impl, Yodo1MasError error);

        void onRewardAdvertLoad(Yodo1MasRewardAdapterBase impl);

        void onRewardAdvertOpened(Yodo1MasRewardAdapterBase impl);

        void onRewardAdvertEarned(Yodo1MasRewardAdapterBase impl);

        void onRewardAdPayRevenue(Yodo1MasRewardAdapterBase impl);
    }

    /**
     * The forwarding target; while it is null, the callbacks still update the status and flags but
     * tell no one.
     */
    public Callback callback;

    /**
     * The tag uses the runtime subclass name, so each network adapter logs under its own name.
     */
    protected final String TAG = String.format("[%s]", this.getClass().getSimpleName());

    /**
     * Only subclasses set LOADING; the callbacks here set the other values.
     */
    protected Yodo1MasAdapterBase.AdvertStatus rewardStatus = Yodo1MasAdapterBase.AdvertStatus.NONE;
    /**
     * Set by a subclass after it shows an ad; cleared on load, close and destroy.
     */
    protected boolean rewardOpenAction = false;
    /**
     * This is true once the current load has produced a result. It stops later load errors from
     * being reported a second time.
     */
    protected boolean isLoadResponsed = false;

    /**
     * Set by a subclass when a load starts; until then it is 0, so getAdLoadDuration returns the
     * whole current epoch time in milliseconds.
     */
    protected long adLoadStartTimeStamp;

    public Yodo1MasRewardAdapterBase(Yodo1MasAdapterBase.AdId id) {
        // unitId and adType are inherited fields; this constructor fixes the type to Reward for
        // every subclass.
        unitId = id;
        adType = Yodo1Mas.AdType.Reward;
    }

    /**
     * These flags are reset for every load so that the result of the new load is reported.
     */
    public void loadRewardAdvert(Activity activity) {
        isLoadResponsed = false;
        rewardOpenAction = false;
    }

    @Override
    public void triggerQualityGatedReload(Activity activity) {
        // The status is reset before reloading, so isRewardAdLoaded returns false until the
        // new load succeeds.
        rewardStatus = Yodo1MasAdapterBase.AdvertStatus.NONE;
        loadRewardAdvert(activity);
    }

    /**
     * Empty; the subclass does the showing.
     */
    public void showRewardAdvertFromActivity(Activity activity) {

    }

    public boolean isRewardAdLoaded() {
        return (rewardStatus == Yodo1MasAdapterBase.AdvertStatus.LOADED);
    }

    /**
     * Each call moves the start to now. For example, with a start of 1000 and a now of 4000, the
     * call returns 3000, and the next call measures from 4000.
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
        // Resets the status and the open flag before freeing ad quality resources; the UC subclass
        // frees its own ad after calling this.
        rewardStatus = Yodo1MasAdapterBase.AdvertStatus.NONE;
        rewardOpenAction = false;
        this.destroyAdQualityResources();
    }
    
    /************************************************************
    * --------------------------callback handle--------------------------------
    *************************************************************/

    @Override
    public void callbackOpen() {
        super.callbackOpen();
        // OPENED replaces LOADED, so isRewardAdLoaded is false from the moment the ad opens.
        rewardStatus = Yodo1MasAdapterBase.AdvertStatus.OPENED;
        if (this.callback != null) {
            this.callback.onRewardAdvertOpened(this);
        }
    }

    @Override
    public void callbackClose() {
        super.callbackClose();
        // Closing returns the status to NONE, so a shown ad is no longer reported as loaded.
        rewardStatus = Yodo1MasAdapterBase.AdvertStatus.NONE;
        rewardOpenAction = false;
        if (this.callback != null) {
            this.callback.onRewardAdvertClosed(this);
        }
    }

    /** The player earned the reward. */
    public void callbackEarned() {
        // Calls no super method and leaves rewardStatus unchanged; only the Callback hears of it.
        if (this.callback != null) {
            this.callback.onRewardAdvertEarned(this);
        }
    }

    @Override
    public void callbackClick() {
        super.callbackClick();
        if (this.callback != null) {
            this.callback.onRewardAdvertClicked(this);
        }
    }

    @Override
    public void callbackPayRevenue() {
        super.callbackPayRevenue();
        if (this.callback != null) {
            this.callback.onRewardAdPayRevenue(this);
        }
    }

    @Override
    public void callbackError(Yodo1MasError error, int errorCode, String originMessage, Yodo1MasAdRequestResultInfo resultDetailInfo) {
        // super runs before the duplicate check, so the base class handles every error, repeated
        // load errors included.
        super.callbackError(error, errorCode, originMessage, resultDetailInfo);
        // For load errors, only the first result of a load is forwarded. If a load success or an
        // earlier load error came first, the status still becomes ERROR but the callback is
        // skipped. Other errors are always forwarded.
        if (error.getCode() == -600202) {
            rewardStatus = Yodo1MasAdapterBase.AdvertStatus.ERROR;
            // Example: a cached result sets isLoadResponsed; a later -600202 error sets ERROR here
            // and returns, so the game saw only the load.
            if (isLoadResponsed) {
                return;
            }
            isLoadResponsed = true;
        } else {
            rewardStatus = Yodo1MasAdapterBase.AdvertStatus.ERROR;
        }
        if (this.callback != null) {
            this.callback.onRewardAdvertError(this, error);
        }
    }

    @Override
    public void callbackLoad(Yodo1MasAdRequestResultInfo resultDetailInfo) {
        super.callbackLoad(resultDetailInfo);
        // This marks the load as answered, so a later load error for the same load is not
        // forwarded.
        isLoadResponsed = true;
        // LOADED is the value isRewardAdLoaded tests, so the ad counts as ready only after this
        // call.
        rewardStatus = Yodo1MasAdapterBase.AdvertStatus.LOADED;
        if (this.callback != null) {
            this.callback.onRewardAdvertLoad(this);
        }
    }
}
