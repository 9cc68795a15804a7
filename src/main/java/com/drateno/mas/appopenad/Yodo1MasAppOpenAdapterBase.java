/*
 * Base state machine that each network's app-open adapter extends. Its status moves from NONE to
 * LOADED, then OPENED, then back to NONE on close or destroy, and to ERROR on any failure. Each
 * callback method updates that status first and then forwards to the Callback that the ad manager
 * assigns before loading. A flag lets only the first load outcome of an attempt through.
 */
package com.drateno.mas.appopenad;

import android.app.Activity;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.ad.Yodo1MasAdAdapterBase;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

/**
 * The adapter base of AppOpenAd
 */
public class Yodo1MasAppOpenAdapterBase extends Yodo1MasAdAdapterBase {
    //TAG
    protected final String TAG = String.format("[%s]", getClass().getSimpleName());
    //AdId
    public Yodo1MasAdapterBase.AdId getAdId() {
        // Returns the ad unit id given to the constructor.
        return unitId;
    }
    //AppOpen之间连接的回调
    public Callback callback;
    //AdLoadTimeStamp
    protected long adLoadStartTimeStamp;
    //AppOpen广告状态
    protected Yodo1MasAdapterBase.AdvertStatus appOpenStatus = Yodo1MasAdapterBase.AdvertStatus.NONE;
    //是否回调
    protected boolean isLoadResponsed = false;

    //使用广告位ID创建
    public Yodo1MasAppOpenAdapterBase(Yodo1MasAdapterBase.AdId unitId) {
        this.unitId = unitId;
        adType = Yodo1Mas.AdType.AppOpen;
    }
    //显示AppOpenAd
    public void showAppOpenAdvertFromActivity(final Activity activity) {}

    //启动广告加载
    public void loadAppOpenAdvert(final Activity activity) {
        // Clears the flag for a new attempt; subclasses that override this must call super, or
        // load errors from the previous attempt stay suppressed.
        isLoadResponsed = false;
    }
    //AppOpen广告是否已加载
    public boolean isAppOpenAdLoaded() {
        // Only the LOADED status counts, so after an open the ad no longer reports as loaded.
        return appOpenStatus == Yodo1MasAdapterBase.AdvertStatus.LOADED;
    }
    public long getAdLoadDuration() {
        // Example: trackLoadTime at 1000 ms and a call at 1350 ms gives 350. The start time is
        // then reset to 0, so a second call without trackLoadTime returns the current epoch
        // milliseconds.
        long loadDuration = System.currentTimeMillis() - adLoadStartTimeStamp;
        adLoadStartTimeStamp = 0;
        return loadDuration;
    }

    @Override
    public void callbackLoad(Yodo1MasAdRequestResultInfo report) {
        super.callbackLoad(report);

        // Marks this attempt as answered, so a later load error for the same attempt is dropped.
        isLoadResponsed = true;
        appOpenStatus = Yodo1MasAdapterBase.AdvertStatus.LOADED;

        if (callback != null) {
            callback.onAppOpenAdvertLoad(this);
        }
    }
    @Override
    public void callbackError(Yodo1MasError error, int originCode, String originMessage, Yodo1MasAdRequestResultInfo report) {
        super.callbackError(error, originCode, originMessage, report);

        // -600202: 加载失败
        if (error.getCode() == -600202) {
            appOpenStatus = Yodo1MasAdapterBase.AdvertStatus.ERROR;

            // A load error that comes after a load result or an earlier load error still sets
            // ERROR but reaches no callback.
            if (isLoadResponsed) return;

            isLoadResponsed = true;
        } else {
            // Non-load errors, such as show failures, are always forwarded, whatever the flag
            // says.
            appOpenStatus = Yodo1MasAdapterBase.AdvertStatus.ERROR;
        }

        if (callback != null) {
            callback.onAppOpenAdvertError(this, error);
        }
    }
    // 设置加载时间
    public void trackLoadTime() {
        adLoadStartTimeStamp = System.currentTimeMillis();
    }
    @Override
    public void destroy() {
        // Only the status is reset; the callback and the load flag keep their values.
        appOpenStatus = Yodo1MasAdapterBase.AdvertStatus.NONE;
    }
    @Override
    public void callbackOpen() {
        super.callbackOpen();

        // OPENED makes isAppOpenAdLoaded false, so the same ad cannot be picked again while it is
        // on screen.
        appOpenStatus = Yodo1MasAdapterBase.AdvertStatus.OPENED;

        if (callback != null) {
            callback.onAppOpenAdvertOpened(this);
        }
    }
    @Override
    public void callbackClick() {
        super.callbackClick();

        if (callback != null) {
            callback.onAppOpenAdvertClicked(this);
        }
    }
    @Override
    public void callbackClose() {
        super.callbackClose();

        // Back to NONE after close; a new loadAppOpenAdvert is needed before the adapter reports
        // as loaded.
        appOpenStatus = Yodo1MasAdapterBase.AdvertStatus.NONE;

        if (callback != null) {
            callback.onAppOpenAdvertClosed(this);
        }
    }
    @Override
    public void callbackPayRevenue() {
        super.callbackPayRevenue();

        if (callback != null) {
            callback.onAppOpenAdvertPayRevenue(this);
        }
    }
    //回调的接口
    public interface Callback {

        /**
         * The ad manager implements this interface and assigns it to the callback field before
         * loading; every callback method checks for null first.
         */
        void onAppOpenAdvertLoad(Yodo1MasAppOpenAdapterBase adapter);

        void onAppOpenAdvertError(Yodo1MasAppOpenAdapterBase adapter, Yodo1MasError error);

        void onAppOpenAdvertOpened(Yodo1MasAppOpenAdapterBase adapter);

        void onAppOpenAdvertClicked(Yodo1MasAppOpenAdapterBase adapter);

        void onAppOpenAdvertClosed(Yodo1MasAppOpenAdapterBase adapter);

        void onAppOpenAdvertPayRevenue(Yodo1MasAppOpenAdapterBase adapter);
    }
}
