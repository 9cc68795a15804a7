/*
 * Base class for one mediation network adapter. It holds the current activity and the application
 * context set by initSDK and onActivityResume, and keeps one list of AdId per ad type. It builds
 * per-type ad adapters by reflection from the classes a subclass returns, and stamps each one with
 * this network's code, versions and name. A lock-guarded tri-state (null while pending, then true
 * or false) records how SDK initialization ended. Listeners registered before notifyInitComplete
 * are queued and called when it arrives, and later ones are called at once. resetAds clears both
 * the init flag and that state.
 */
package com.drateno.mas.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.ad.Yodo1MasAdAdapterBase;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdapterBase;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.model.Yodo1MasInitMediationAdapterInfo;
import com.drateno.mas.helper.model.Yodo1MasNetworkPlacement;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.nativeads.Yodo1MasNativeAdapterBase;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.rewardedinterstitial.Yodo1MasRewardedInterstitialAdapterBase;

import java.util.ArrayList;
import java.util.List;

/**
 * mediation adapter base class 
 */
public abstract class Yodo1MasAdapterBase implements Yodo1MasAdapterLifecycle{

    /**
     * Log prefix.
     */
    protected final String TAG = "[" + getClass().getSimpleName() + "]";

    public static final String KEY_ARGUMENT_BANNER_ALIGN = "arg_banner_align";
    public static final String KEY_ARGUMENT_BANNER_OFFSET = "arg_banner_offset";

    /**
     * Set only by initSDK; it is non-null only after that call, which isInitSDK relies on.
     */
    protected Context applicationContext;
    /**
     * Replaced by initSDK and again on every onActivityResume, so it follows the most recently
     * resumed activity.
     */
    protected Activity currentActivity;
    public String mediationName;
    public String nativeAdSize;

    /**
     * Stored by initSDK for subclasses; the base class itself never invokes it.
     */
    protected InitCallback initCallback;
    protected Config initConfig;

    /**
     * The banner, native and rewarded-interstitial lists are passed whole to their adapters'
     * constructors. Reward, interstitial and app-open adapters instead get one AdId each.
     */
    public final List<AdId> rewardAdIds = new ArrayList<>();
    public final List<AdId> interstitialAdIds = new ArrayList<>();
    public final List<AdId> bannerAdIds = new ArrayList<>();
    public final List<AdId> nativeAdIds = new ArrayList<>();
    public final List<AdId> rewardedInterstitialAdIds = new ArrayList<>();
    public final List<AdId> appOpenAdIds = new ArrayList<>();

    /**
     * Set by subclasses once the network SDK has started; isInitSDK also requires
     * applicationContext, so this flag alone is not enough.
     */
    protected boolean init = false;

    /** Completion latch for the SDK init task (set by {@link #notifyInitComplete}). */
    private final Object initCompletionLock = new Object();
    /**
     * null means the init outcome is still pending; TRUE or FALSE is the last outcome passed to
     * notifyInitComplete. Read and written only under initCompletionLock.
     */
    private Boolean sdkInitResult = null;
    /**
     * Listeners waiting for a pending outcome; guarded by initCompletionLock and emptied by
     * notifyInitComplete.
     */
    private final List<InitCompletionListener> pendingInitListeners = new ArrayList<>();

    // ==================================================================================
    // Ad adapter life cycle methods
    // ==================================================================================

    public void resetInitCompletionState() {
        // Returns to pending but leaves queued listeners in place, so they are called by the next
        // notifyInitComplete.
        synchronized (initCompletionLock) {
            sdkInitResult = null;
        }
    }

    public boolean isSdkInitCompleted() {
        synchronized (initCompletionLock) {
            // Boolean.TRUE.equals turns both pending (null) and failure (false) into false.
            return Boolean.TRUE.equals(sdkInitResult);
        }
    }

    public void registerInitCompletionListener(InitCompletionListener listener) {
        // The result is read and the listener queued under one lock, so a concurrent
        // notifyInitComplete either sees the listener in its snapshot or this call sees its
        // result. The listener is never missed or called twice.
        Boolean result;
        synchronized (initCompletionLock) {
            result = sdkInitResult;
            if (result == null) {
                pendingInitListeners.add(listener);
            }
        }
        // Called outside the lock so a listener that registers again or triggers another notify
        // cannot block on the lock.
        if (result != null) {
            listener.onInitCompleted(result);
        }
    }

    /**
     * Records the result of the SDK's initialization task (success or failure) and
     * notifies every listener registered while the result was still pending.
     */
    public void notifyInitComplete(boolean success) {
        List<InitCompletionListener> toNotify;
        // The snapshot and clear happen under the lock, and listeners run outside it. A later call
        // overwrites the result and notifies only listeners queued since.
        synchronized (initCompletionLock) {
            sdkInitResult = success;
            toNotify = new ArrayList<>(pendingInitListeners);
            pendingInitListeners.clear();
        }
        for (InitCompletionListener listener : toNotify) {
            listener.onInitCompleted(success);
        }
    }

    public interface InitCompletionListener {
        void onInitCompleted(boolean success);
    }

    /**
     * Puts the adapter back to "not initialized" on both tracks, the init flag and the completion
     * state, so a new initSDK can run.
     */
    public void resetAds() {
        this.init = false;
        resetInitCompletionState();
    }

    /**
     * Hook for applying privacy settings to the network SDK.
     */
    public void updatePrivacy(){
        // Default only logs; subclasses apply network-specific settings.
        Yodo1MasLog.d(TAG, "call method: updatePrivacy");
    }

    /**
     * Update user identifier
     */
    public void updateUserIdentifier(String userIdentifier){

    }
    public boolean hasActivity(){
        // A destroyed activity counts as absent even though the reference is kept.
        return currentActivity != null && !currentActivity.isDestroyed();
    }

    /**
     * The Activity onCreate method lifecycle notification
     */
    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState){
        Yodo1MasLog.d(TAG, "call method: onActivityCreate");
    }

    /**
     * The Activity onStart method lifecycle notification
     */
    @Override
    public void onActivityStart(Activity activity){
        Yodo1MasLog.d(TAG, "call method: onActivityStart");
    }

    /**
     * The Activity onResume method lifecycle notification
     */
    @Override
    public void onActivityResume(Activity activity){
        // Keeps currentActivity pointing at the foreground activity for later loads and shows.
        currentActivity = activity;
        Yodo1MasLog.d(TAG, "call method: onActivityResume");
    }

    /**
     * The Activity onPause method lifecycle notification
     */
    @Override
    public void onActivityPause(Activity activity){
        Yodo1MasLog.d(TAG, "call method: onActivityPause");
    }

    /**
     * The Activity onStop method lifecycle notification
     */
    @Override
    public void onActivityStop(Activity activity){
        Yodo1MasLog.d(TAG, "call method: onActivityStop");
    }

    /**
     * The Activity onDestroy method lifecycle notification
     */
    @Override
    public void onActivityDestroy(Activity activity){
        Yodo1MasLog.d(TAG, "call method: onActivityDestroy");
    }


    public void destroy(Context context){
        Yodo1MasLog.d(TAG, "call method: destroy");
    }

    /**
     * Both conditions must hold: initSDK must have stored the context, and the subclass must have
     * set init after the SDK started.
     */
    public boolean isInitSDK() {
        return applicationContext != null && init;
    }

    public Activity getCurrentActivity(){
        return currentActivity;
    }

    /**
     * activity must be non-null because its application context is read next. This base version
     * starts nothing; subclasses call it first, then start their SDK and report through
     * initCallback.
     */
    public void initSDK(Activity activity, Config initConfig,InitCallback initCallback){
        currentActivity = activity;
        applicationContext = currentActivity.getApplicationContext();
        this.initConfig = initConfig;
        this.initCallback = initCallback;
        Yodo1MasLog.d(TAG, "call method: initSDK");
    }

    /**
     * Build an ad adapter instance by reflection: look up the adapter class's
     * single-arg constructor (whose parameter type depends on the ad type), instantiate
     * it, and set the common identification fields via {@link #setCommonAdapterFields}.
     *
     * @param adapterClass the concrete adapter class, or {@code null} if the
     *                     network does not support this ad type
     * @param ctorArgType  the constructor parameter type (an AdId or a List of AdId)
     * @param ctorArg      the constructor argument instance
     * @param tag          the calling method's name, used in the failure log
     * @return the configured adapter, or {@code null} if [adapterClass] is {@code null}
     *         or reflection failed
     */
    public <T extends Yodo1MasAdAdapterBase> T createAdapter(Class<? extends T> adapterClass, Class<?> ctorArgType, Object ctorArg, String tag) {
        // A null class means the network does not support this ad type, so null is returned
        // without logging.
        if (adapterClass == null) return null;
        try {
            // getConstructor needs a public constructor whose declared parameter type is exactly
            // ctorArgType. For example, List.class does not match a constructor taking ArrayList.
            // Any failure, including an exception thrown by the constructor, is logged with tag
            // and yields null.
            T adapter = adapterClass.getConstructor(ctorArgType).newInstance(ctorArg);
            setCommonAdapterFields(adapter);
            return adapter;
        } catch (Exception e) {
            Yodo1MasLog.w(TAG, tag + " failed: " + e.getMessage());
            return null;
        }
        }
    /**
     * Populate the identification fields of an ad adapter from this base adapter.
     */
    public void setCommonAdapterFields(Yodo1MasAdAdapterBase adapter) {
        // advertCode is assigned before updateCurrencyFromAdvertCode runs; keep that order when
        // adding fields.
        adapter.advertCode = getAdvertCode();
        adapter.updateCurrencyFromAdvertCode();
        adapter.sdkVersion = getSDKVersion();
        adapter.networkName = networkName();
        adapter.mediationVersion = getMediationVersion();
        adapter.isMax = isMax();
    }

    // ==================================================================================
    // End ad adapter life cycle methods
    // ==================================================================================

    // ==================================================================================
    // Ad Adapter
    // ==================================================================================

    public Yodo1MasRewardAdapterBase getRewardAdapter(AdId adId) {
        // Reward, interstitial and app-open adapters are built per AdId through a constructor
        // taking AdId.
        return createAdapter(rewardAdapterClass(), AdId.class, adId, "getRewardAdapter");
    }

    public Yodo1MasInterstitialAdapterBase getInterstitialAdapter(AdId adId) {
        return createAdapter(interstitialAdapterClass(), AdId.class, adId, "getInterstitialAdapter");
    }

    public Yodo1MasBannerAdapterBase getBannerAdapter() {
        // Receives the whole bannerAdIds list. relateAdapter links the banner back to this network
        // adapter only when construction succeeded.
        Yodo1MasBannerAdapterBase adapter = createAdapter(bannerAdapterClass(), List.class, bannerAdIds, "getBannerAdapter");
        if (adapter != null) {
            adapter.relateAdapter = this;
        }
        return adapter;
    }

    public Yodo1MasNativeAdapterBase getNativeAdapter() {
        return createAdapter(nativeAdapterClass(), List.class, nativeAdIds, "getNativeAdapter");
    }

    public Yodo1MasRewardedInterstitialAdapterBase getRewardedInterstitialAdapter() {
        return createAdapter(rewardedInterstitialAdapterClass(), List.class, rewardedInterstitialAdIds, "getRewardedInterstitialAdapter");
    }

    public Yodo1MasAppOpenAdapterBase getAppOpenAdapter(AdId adId) {
        return createAdapter(appOpenAdapterClass(), AdId.class, adId, "getAppOpenAdapter");
    }

    /**
     * Subclasses return null for ad types their network lacks, which makes the matching getter
     * return null.
     */
    public abstract Class<? extends Yodo1MasRewardAdapterBase> rewardAdapterClass();
    public abstract Class<? extends Yodo1MasInterstitialAdapterBase> interstitialAdapterClass();
    public abstract Class<? extends Yodo1MasBannerAdapterBase> bannerAdapterClass();
    public abstract Class<? extends Yodo1MasNativeAdapterBase> nativeAdapterClass();
    public abstract Class<? extends Yodo1MasRewardedInterstitialAdapterBase> rewardedInterstitialAdapterClass();
    public abstract Class<? extends Yodo1MasAppOpenAdapterBase> appOpenAdapterClass();
    
    // ==================================================================================
    // End ad adapter
    // ==================================================================================

    public enum AdvertState {
        /**
         * No state
         */
        NONE,
        /**
         * The advertisement is loading
         */
        LOADING,
        /**
         * The ad has been loaded and is available
         */
        LOADED;
    }

    /**
     * Per-ad load and display status; the UC interstitial uses LOADING to drop repeated load
     * requests.
     */
    public enum AdvertStatus {
        NONE,
        LOADING,
        LOADED,
        OPENED,
        ERROR
    }

    /**
     * Identifies one ad unit on a network. object carries the network placement, which compareTo
     * casts to Yodo1MasNetworkPlacement.
     */
    public static class AdId implements Comparable<AdId>{
        public Object object;

        public String networkName;

        public String adId;
        public String businessId;
        public String appId;
        public String appKey;

        public AdId(String networkName, String adId, Object object) {
            this.networkName = networkName;
            this.adId = adId;
            this.object = object;
        }
        public AdId(String networkName, String appId, String appKey, String adId, Object object,String businessId) {
            this.networkName = networkName;
            this.adId = adId;
            this.object = object;
            this.appId = appId;
            this.appKey = appKey;
            this.businessId = businessId;
        }
        @Override
        public int compareTo(AdId ad) {
            // A null other sorts after this one.
            if(ad == null) return -1;
            // APPLOVIN or ADMOB the highest priority
            if(!TextUtils.isEmpty(ad.networkName) && (ad.networkName.equals("APPLOVIN") || ad.networkName.equals("ADMOB"))) return 1;
            // With placements on both sides, the higher price sorts first. For example, this 2.0
            // against other 5.0 gives compare(5.0, 2.0) = 1, so this comes after. A non-placement
            // object throws ClassCastException.
            if(object != null && ad.object != null){
                Yodo1MasNetworkPlacement placement = (Yodo1MasNetworkPlacement)object;
                Yodo1MasNetworkPlacement otherPlacement = (Yodo1MasNetworkPlacement)ad.object;
                return Double.compare(otherPlacement.price, placement.price);
            }else if(object == null && ad.object != null) {
                return -1;
            } else if (object != null){
                return 1;
            }
            return 0;
        }
    }

    /**
     * Reports the init outcome keyed by the string the subclass passes, which in the UC adapter is
     * its advert code.
     */
    public interface InitCallback{
        void onAdapterInitSuccessful(String networkName);
        void onAdapterInitFailed(String networkName, Yodo1MasError error);
    }

    public abstract String getAdvertCode();

    /**
     * Default null; it is copied into each created adapter's networkName, so subclasses override
     * it.
     */
    public String networkName(){
        return null;
    }

    public abstract String getMediationVersion();

    public boolean isMax() {
        return false;
    }

    public abstract String getSDKVersion();

    /**
     * Network credentials passed to initSDK and stored in initConfig.
     */
    public static class Config {
        public String appId;
        public String appKey;
        public String name;
        public Yodo1MasInitMediationAdapterInfo amazon;

        public Config(String name, String appId, String appKey, Yodo1MasInitMediationAdapterInfo amazon) {
            this.name = name;
            this.appId = appId;
            this.appKey = appKey;
            this.amazon = amazon;
        }
    }

    /**
     * 30 * 1000 is 30 seconds expressed in milliseconds.
     */
    private static final long DELAYED_TIME = 30 * 1000;

}
