/*
 * Base for network-specific banner adapters. It keeps a sorted list of ad ids and a cursor that
 * cycles through them, and it checks each placement's price against the banner config's current
 * show price. A caller supplies the config and two callbacks through loadBannerAdvert(config,
 * callback, adapterCallback), which resolves an activity and hands off to the overridable
 * loadBannerAdvert(Activity). Subclasses report results through callback(int, String) or
 * callbackDisplayError, which wrap them into banner events for the AdvertCallback. Price and
 * network-init failures are reported as FAILED state through AdvertAdapterCallback.onLoadFinished.
 */
package com.drateno.mas.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.ad.Yodo1MasAdAdapterBase;
import com.drateno.mas.ad.Yodo1MasAdPriceType;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.error.Yodo1MasNetworkError;
import com.drateno.mas.event.Yodo1MasAdEvent;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.model.Yodo1MasBannerConfig;
import com.drateno.mas.helper.model.Yodo1MasNetworkPlacement;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class Yodo1MasBannerAdapterBase extends Yodo1MasAdAdapterBase {

    /**
     * Even at zero, loadBannerAdvertDelayed defers the load to a later turn of the main looper
     * instead of running it inline.
     */
    private static final long DELAYED_TIME = 0L;

    protected final String TAG = String.format("[%s]", getClass().getSimpleName());
    protected Yodo1MasBannerConfig bannerConfig;
    protected final List<Yodo1MasAdapterBase.AdId> bannerAdIds = new ArrayList<>();
    /**
     * Price of the placement last accepted by isPriceValuable; -1 means none accepted yet, and a
     * reset in dismissBannerAdvert restores it.
     */
    public double curRequestPrice = -1;
    public Yodo1MasAdapterBase relateAdapter;
    protected Yodo1MasAdapterBase.AdvertState bannerState = Yodo1MasAdapterBase.AdvertState.NONE;
    protected AdvertCallback bannerCallback;
    /**
     * This class only writes FAILED here, and it does so just before firing onLoadFinished.
     */
    protected AdvertAdapterState advertAdapterState = AdvertAdapterState.NONE;
    protected AdvertAdapterCallback advertAdapterCallback;

    public abstract static class AdvertCallback {
        public void onAdvertEvent(Yodo1MasBannerAdapterBase adapter,
                                  Yodo1MasAdEvent event, Yodo1MasNetworkError error) {
        }
    }

    public abstract static class AdvertAdapterCallback {
        public void onLoadFinished(Yodo1MasBannerConfig bannerPlacementConfig, Yodo1MasBannerAdapterBase adapter) {
        }
    }

    public enum AdvertAdapterState {
        NONE,
        LOADING,
        LOADED,
        FAILED,
    }

    /**
     * Cursor into bannerAdIds; -1 means no placement chosen yet, and getBannerAdId or nextBanner
     * bring it into range.
     */
    private int currentBannerAdIdIndex = -1;

    /**
     * A null list leaves no ad ids; otherwise the ids are copied and sorted in AdId's natural
     * order, so index 0 is the first in that order.
     */
    public Yodo1MasBannerAdapterBase(final List<Yodo1MasAdapterBase.AdId> bannerAdIds) {
        super();

        if (null != bannerAdIds)
            this.bannerAdIds.addAll(bannerAdIds);

        Collections.sort(this.bannerAdIds);

        this.adType = Yodo1Mas.AdType.Banner;
    }

    private void callback(final Yodo1MasAdEvent event, Yodo1MasNetworkError error) {
        Yodo1MasLog.d(TAG, "call method: isCanShow, event: " + event.getCode() + ", type: " + event.getType());

        // 避免混入,只分发Banner的回调
        if (event.getType() == Yodo1Mas.AdType.Banner) {
            if (null != bannerCallback) {
                bannerCallback.onAdvertEvent(this, event, error);
            }
        }
    }

    public boolean isSupportMultipleInstance() {
        return false;
    }

    @Override
    public String getAdUnitId() {
        Yodo1MasAdapterBase.AdId adId = getBannerAdId();
        return (null != adId) ? adId.adId : null;
    }

    /**
     * Clamps an out-of-range cursor to 0 and caches the chosen id in unitId. With index -1 and
     * three ids it returns the first; with an empty list it returns null.
     */
    public Yodo1MasAdapterBase.AdId getBannerAdId() {

        if (currentBannerAdIdIndex >= bannerAdIds.size() || currentBannerAdIdIndex < 0) {
            currentBannerAdIdIndex = 0;
        }

        this.unitId = (null != bannerAdIds && bannerAdIds.size() > currentBannerAdIdIndex) ? bannerAdIds.get(currentBannerAdIdIndex) : null;

        return unitId;
    }

    /**
     * With three ids only index 2 is last; the -1 check keeps an empty list, where size - 1 is -1,
     * from matching an unset cursor.
     */
    public boolean isLastPlacement() {
        return currentBannerAdIdIndex != -1 &&  currentBannerAdIdIndex == this.bannerAdIds.size() - 1;
    }

    /**
     * Finds the mediation adapter by the current id's network name and returns false when none is
     * found or its SDK is not initialised; calling it also clamps the cursor.
     */
    @Override
    public boolean isNetworkInited() {
        Yodo1MasAdapterBase.AdId adId = getBannerAdId();
        Yodo1MasAdapterBase adapter = Yodo1MasHelper.getInstance().getAdapter(adId != null ? adId.networkName : null);
        return (null != adapter) && adapter.isInitSDK();
    }

    /**
     * The price must strictly beat the config's current show price: 1.5 against 1.0 passes and
     * stores 1.5 in curRequestPrice, while equal prices or a missing config fail.
     */
    public boolean isPriceValuable(Yodo1MasAdapterBase.AdId adId) {
        double price = getPlacementPrice(adId);
        boolean result = (null != this.bannerConfig) && (price > this.bannerConfig.getCurrentShowPrice());

        if (result) {
            this.curRequestPrice = price;
        }
        return result;
    }

    /**
     * A null id, or an attached object that is not a Yodo1MasNetworkPlacement, counts as price 0.
     */
    private double getPlacementPrice(Yodo1MasAdapterBase.AdId adId) {
        double price = 0d;

        if (null != adId) {
            Object obj = adId.object;
            if (obj instanceof Yodo1MasNetworkPlacement) {
                Yodo1MasNetworkPlacement placement = (Yodo1MasNetworkPlacement) obj;
                price = placement.price;
            }
        }

        return price;
    }

    /**
     * Prefers the related adapter's activity and falls back to the helper's, so the result can
     * still be null.
     */
    public Activity getCurrentActivity() {
        Activity activity = null;
        if (null != relateAdapter) {
            activity = relateAdapter.getCurrentActivity();
        }
        if (null == activity) {
            activity = Yodo1MasHelper.getInstance().getCurrentActivity();
        }
        return activity;
    }

    /**
     * Only the first sorted id is checked: it counts as bidding when its placement has price_type
     * "bidding" and a price of exactly 0.
     */
    public boolean isRtbPlacement() {

        boolean isBiddingType = false;
        if (bannerAdIds != null && bannerAdIds.size() > 0) {
            Yodo1MasAdapterBase.AdId firstAdId = bannerAdIds.get(0);
            Object firstPlacement = null;
            if(firstAdId != null){
                firstPlacement = firstAdId.object;
            }
            isBiddingType = firstPlacement instanceof Yodo1MasNetworkPlacement && TextUtils.equals(((Yodo1MasNetworkPlacement) firstPlacement).price_type, "bidding")
                    && ((Yodo1MasNetworkPlacement) firstPlacement).price == 0;
        }
        return isBiddingType;
    }

    public boolean isBannerAdvertLoaded() {
        Yodo1MasLog.d(TAG, "call method: isBannerAdvertLoaded");

        return false;
    }

    public View getBannerView() {
        return null;
    }

    public void loadBannerAdvertDelayed() {
        Yodo1MasLog.d(TAG, "call method: loadBannerAdvertDelayed");
        new Handler(Looper.getMainLooper()).postDelayed(this::loadBannerAdvert, DELAYED_TIME);
    }

    public void setAdvertAdapterCallback(AdvertAdapterCallback advertAdapterCallback) {
        this.advertAdapterCallback = advertAdapterCallback;
    }

    /**
     * Without an activity the load is skipped and no callback is told.
     */
    public void loadBannerAdvert() {
        Activity activity = getCurrentActivity();
        if (null != activity) {
            this.loadBannerAdvert(activity);
        }
    }

    public void loadBannerAdvert(Activity activity) {
        Yodo1MasLog.d(TAG, "call method: loadBannerAdvert");
    }

    /**
     * A reset rewinds the cursor to 0, not -1, so with a single id isLastPlacement is already
     * true; without a reset the base does nothing.
     */
    public void dismissBannerAdvert(boolean isReset) {
        if (isReset) {
            currentBannerAdIdIndex = 0;
            curRequestPrice = -1;
            this.unitId = null;
        }
    }

    /**
     * Code -600202 also goes to callbackError with no network details; every error, null included,
     * then goes out as a display-error event.
     */
    public void callback(Yodo1MasError error) {

        if (null != error && -600202 == error.getCode()) {
            this.callbackError(error, null, null);
        }

        callbackDisplayError(error, null, null);
    }

    /**
     * String concatenation never yields an empty string, so this overload always builds a network
     * error.
     */
    public void callbackDisplayError(final Yodo1MasError error,
                                     int errorCode,
                                     String errorMsg) {
        callbackDisplayError(error, "" + errorCode, errorMsg);
    }

    public void callbackDisplayError(final Yodo1MasError error,
                                     String errorCode,
                                     String errorMsg) {

        Yodo1MasNetworkError networkError = null;
        // With both code and message null or empty, no network error is built and null is passed
        // on.
        if (!TextUtils.isEmpty(errorCode) || !TextUtils.isEmpty(errorMsg)) {
            networkError = new Yodo1MasNetworkError(errorCode, errorMsg);
        }

        // Code -600201 additionally goes to callbackError with the raw code and message before
        // event 1005 is sent.
        if (null != error && -600201 == error.getCode()) {
            this.callbackError(error, errorCode, errorMsg);
        }

        this.callback(new Yodo1MasAdEvent(1005, Yodo1Mas.AdType.Banner, error), networkError);
    }

    /**
     * Codes 1003, 1002 and 2002 run their side effects first; any other code is only forwarded.
     * For 2002 the tracking runs before callbackPayRevenue, so an open callback comes first.
     */
    public void callback(int adDesc, String desc) {
        switch (adDesc) {
            case 1003:
                this.callbackLoad();
                handleLoadedTrackEvent();
                break;
            case 1002:
                this.callbackClose();
                break;
            case 2002:
                handlePayRevTrackEvent();
                this.callbackPayRevenue();
                break;
            default:
                break;
        }

        this.callback(new Yodo1MasAdEvent(adDesc, Yodo1Mas.AdType.Banner, desc), null);
    }

    /**
     * After the inherited click handling, the click is forwarded as event code 1007.
     */
    @Override
    public void callbackClick() {
        super.callbackClick();

        callback(1007, null);
    }

    /**
     * A view counts as shown when it is non-null and has a parent; for price types other than
     * Mediation, a shown view fires the open and revenue callbacks at load time.
     */
    private void handleLoadedTrackEvent() {
        View view = getBannerView();
        boolean isShow = (null != view && null != view.getParent());

        if (isShow && getPriceType() != Yodo1MasAdPriceType.Mediation) {
            this.callbackOpen();
            this.callbackPayRevenue();
        }
    }

    /**
     * For Mediation price types, a shown view's open callback waits for event 2002 instead of the
     * load.
     */
    private void handlePayRevTrackEvent() {
        View view = getBannerView();
        boolean isShow = (null != view && null != view.getParent());

        if (isShow && getPriceType() == Yodo1MasAdPriceType.Mediation) {
            this.callbackOpen();
        }
    }

    public void trackAdRequestFailed(String networkName,String message){}
    public void trackAdRequestSuccessed(){}
    public void trackAdRequestFailed(int errorCode, String message){}


    public boolean isMax() {
        return false;
    }

    public AdvertAdapterState getAdvertAdapterState() {
        return advertAdapterState;
    }

    /**
     * With no adapter callback registered, the state change is not announced.
     */
    public void callbackAdapterState() {
        if (null != this.advertAdapterCallback) {
            this.advertAdapterCallback.onLoadFinished(this.bannerConfig, this);
        }
    }

    /**
     * The config and both callbacks are stored before the load starts, because the price checks
     * and event dispatch read them.
     */
    public void loadBannerAdvert(Yodo1MasBannerConfig bannerConfig, AdvertCallback bannerCallback, AdvertAdapterCallback advertAdapterCallback) {

        this.bannerConfig = bannerConfig;
        this.bannerCallback = bannerCallback;
        this.advertAdapterCallback = advertAdapterCallback;

        this.loadBannerAdvert();
    }

    /**
     * Wraps around: -1 becomes 0, and with three ids index 2 becomes 3 and then 0; an empty list
     * also ends at 0 and leaves unitId null.
     */
    public void nextBanner() {
        if (currentBannerAdIdIndex < 0) {
            currentBannerAdIdIndex = 0;
        } else {
            currentBannerAdIdIndex += 1;
        }

        if (currentBannerAdIdIndex >= bannerAdIds.size()) {
            currentBannerAdIdIndex = 0;
        }

        this.unitId = getBannerAdId();
    }

    public void logAdIdInfo(Yodo1MasAdapterBase.AdId adId) {
        double price = getPlacementPrice(adId);
        Yodo1MasLog.d(TAG, "method: logAdIdInfo(): cur banner placement adId:" + adId.adId + " + price: " + price);
    }

    /**
     * Marks this adapter FAILED and notifies onLoadFinished; handleNetworkNotInited does the same.
     */
    public void handlePricyNotAbaliable() {
        Yodo1MasLog.d(TAG, "method: handlePricyNotAbaliable() : cur banner placement pricy is not avaliable");
        this.advertAdapterState = AdvertAdapterState.FAILED;
        this.callbackAdapterState();
    }

    public void handleNetworkNotInited() {
        Yodo1MasLog.d(TAG, "method: handleNetworkNotInited() : cur network sdk is not inited");
        this.advertAdapterState = AdvertAdapterState.FAILED;
        this.callbackAdapterState();
    }
}
