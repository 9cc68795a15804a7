/*
 * Manages interstitial ads on top of the shared full-screen ad flow and enforces a daily play cap
 * and a minimum spacing between plays. The inherited flow calls the hooks here to list network
 * adapters, create, load and show them, and notify the listener. Adapters report back through the
 * one callback field, which passes each event to the inherited handleAdapter* methods.
 * onPreLoadCheck refreshes the cap and spacing from the helper's settings and caches them in
 * fields that onPreShowCheck reuses, so the load check must run first for the show check to use
 * current limits. Each open records a play count and time, which later checks compare against.
 */
package com.drateno.mas.interstitial;

import android.app.Activity;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.ad.Yodo1MasFullScreenAd;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.model.Yodo1MasAdTimesSetting;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasSPUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @brief Provides methods for loading and presenting interstitial ads.
 */
public class Yodo1MasInterstitialAd extends Yodo1MasFullScreenAd<Yodo1MasInterstitialAdapterBase> {

    /**
     * Keys for the stored daily play count and last play time. Being static, they are shared by
     * every instance of this class, whatever its placement.
     */
    private static final String KEY_INTER_PLAYED_NUMBER = "DRATENO_INTER_PLAYED_NUMBER";
    private static final String KEY_INTER_LASTPLAYED_TIMESTAMP = "DRATENO_INTER_LASTPLAYED_TIMESTAMP";

    @Override
    public long getTimeoutMs() {
        // The load timeout is 180,000 ms, which is three minutes.
        return 180_000L;
    }

    /**
     * Left empty; the play is recorded in onAdOpened instead.
     */
    @Override
    public void onShowSuccess() {
    }

    /**
     * Indicate the capping limit in a day
     */
    private double cappingDayLimit;

    /**
     * Indicate that the user can only see the interstitial every X seconds
     */
    private double pacingFrequency;

    /**
     * Receives load, open, close, click and failure events. Each notifyListener* method skips the
     * call while this field is null.
     */
    private Yodo1MasInterstitialAdListener listener;
    public void setAdListener(Yodo1MasInterstitialAdListener listener){
        this.listener = listener;
    }
    private Yodo1MasInterstitialAdRevenueListener revenueListener;

    /**
     * Any non-null listener also turns on revenue reporting for the interstitial type. Passing
     * null clears the listener but makes no call to turn reporting off.
     */
    public void setAdRevenueListener(Yodo1MasInterstitialAdRevenueListener listener) {
        this.revenueListener = listener;
        if (listener != null){
            Yodo1MasDataAnalytics.setRevenueReportByAdType(Yodo1Mas.AdType.Interstitial);
        }
    }

    /**
     * A single callback assigned to every adapter by setAdapterCallback. Each event goes to the
     * inherited handler along with the adapter that raised it.
     */
    private final Yodo1MasInterstitialAdapterBase.Callback callback = new Yodo1MasInterstitialAdapterBase.Callback() {
        /**
         * Callback of click for Interstitial ad
         * @param impl
         */
        @Override
        public void onInterstitialAdvertClicked(Yodo1MasInterstitialAdapterBase impl) {
            handleAdapterClicked(impl);
        }

        /**
         * Callback of close for Interstitial ad
         * @param impl
         */
        @Override
        public void onInterstitialAdvertClosed(Yodo1MasInterstitialAdapterBase impl) {
            handleAdapterClosed(impl);
        }

        /**
         * Interstitial ad is load the error
         * @param impl
         * @param error
         */
        @Override
        public void onInterstitialAdvertError(Yodo1MasInterstitialAdapterBase impl, Yodo1MasError error) {
            // Only the two codes marked below are routed to a handler. Every error, including any
            // other code, still reaches the full-screen state update below, which uses the
            // inherited activity.
            if (error.getCode() == -600202) {
                //  load failed
                handleAdapterLoadError(impl, error);
            }else if (error.getCode() == -600201){
                //  open failed
                handleAdapterShowError(error);
            }

            //  update state
            Yodo1MasHelper.getInstance().updateFullScreenAdState(activity, false);
        }

        /**
         * Interstitial ad load the success
         * @param impl
         */
        @Override
        public void onInterstitialAdvertLoad(Yodo1MasInterstitialAdapterBase impl) {
            handleAdapterLoad(impl);
        }

        /**
         * Interstitial ad open success
         * @param impl
         */
        @Override
        public void onInterstitialAdvertOpened(Yodo1MasInterstitialAdapterBase impl) {
            handleAdapterOpened(impl);
        }

        @Override
        public void onInterstitialAdvertPayRevenue(Yodo1MasInterstitialAdapterBase impl) {
            handleAdapterPayRevenue(impl);
        }
    };

    /**
     * 判断当下时间是否满足 capping 和 pacing 限制
     *
     * @param cappingDayLimit_ 单天限制次数
     * @param pacingFrequency_ 展示间隔频率-s
     * @return
     */
    private boolean isSuitForCappingAndPacing(double cappingDayLimit_, double pacingFrequency_) {
        // Returns true when a play is allowed. Example with a cap of 3 and a spacing of 30: three
        // plays recorded today give false. One play 20 s ago gives 20,000 <= 30,000 ms, so false.
        // One play 40 s ago gives true.
        boolean res = true;

        // A zero cap and a zero spacing mean no limits, so storage is not read at all.
        if (cappingDayLimit_ == 0 && pacingFrequency_ == 0) return res;

        long nowTimestamp = System.currentTimeMillis();

        int inter_played_number = 0;
        // A missing key counts as zero. When both values are zero, the code treats this as no play
        // yet.
        if (Yodo1MasSPUtils.getInstance(null).checkWithKey(KEY_INTER_PLAYED_NUMBER))
            inter_played_number = Yodo1MasSPUtils.getInstance(null).getInt(KEY_INTER_PLAYED_NUMBER, 0);

        long lastPlayedTimestamp = 0L;
        if (Yodo1MasSPUtils.getInstance(null).checkWithKey(KEY_INTER_LASTPLAYED_TIMESTAMP))
            lastPlayedTimestamp = Yodo1MasSPUtils.getInstance(null).getLong(KEY_INTER_LASTPLAYED_TIMESTAMP, 0L);

        if (inter_played_number == 0 && lastPlayedTimestamp == 0L) {
            //  初始状态, 没有任何播放记录
            return res;
        }

        // Days are compared as yyyyMMdd strings in the device's default time zone, so the daily
        // count resets at local midnight.
        DateFormat format = new SimpleDateFormat("yyyyMMdd");

        boolean isTheSameDay = format.format(new Date(nowTimestamp)).equals(format.format(new Date(lastPlayedTimestamp)));
        // On a new day both records are cleared and the play is allowed. A stored time of 0 with a
        // nonzero count also lands here, because it formats to a long-past date.
        if (!isTheSameDay) {
            //  若不是同一天, 清空所有记录
            Yodo1MasSPUtils.getInstance(null).putInt(KEY_INTER_PLAYED_NUMBER, 0);
            Yodo1MasSPUtils.getInstance(null).putLong(KEY_INTER_LASTPLAYED_TIMESTAMP, 0L);
            return res;
        }

        //  都是同一天
        if (cappingDayLimit_ != 0 && inter_played_number >= cappingDayLimit_) {
            //  超过了单天限制
            return false;
        }

        // A cap of 0 disables only the count limit, and a spacing of 0 disables only the time
        // limit. The absolute difference also blocks a play when the stored time lies ahead of the
        // clock.
        if (pacingFrequency_ != 0 && (Math.abs(nowTimestamp - lastPlayedTimestamp) <= pacingFrequency_ * 1000)) {
            //  播放时间小于间隔时间
            return false;
        }

        return res;
    }

    /**
     * 播放之后更新 capping & pacing 数据
     */
    private void updatePlayedInfo() {
        // Uses the cached limits; while none are set, plays are not recorded.
        if (cappingDayLimit == 0 && pacingFrequency == 0) return;

        long nowTimestamp = System.currentTimeMillis();
        // Read without checkWithKey. A missing key yields 0, which never matches today, so the
        // count restarts at 1.
        long lastPlayedTimestamp = Yodo1MasSPUtils.getInstance(null).getLong(KEY_INTER_LASTPLAYED_TIMESTAMP, 0L);
        DateFormat format = new SimpleDateFormat("yyyyMMdd");
        boolean isTheSameDay = format.format(new Date(nowTimestamp)).equals(format.format(new Date(lastPlayedTimestamp)));
        int inter_played_number = Yodo1MasSPUtils.getInstance(null).getInt(KEY_INTER_PLAYED_NUMBER, 0);
        if (isTheSameDay) {
            //  若是同一天, 直接累计
            Yodo1MasSPUtils.getInstance(null).putInt(KEY_INTER_PLAYED_NUMBER, inter_played_number + 1);
        } else {
            //  若不是同一天, 清空所有记录, 并累计
            Yodo1MasSPUtils.getInstance(null).putInt(KEY_INTER_PLAYED_NUMBER, 1);
        }

        // Stored on every recorded play. It drives both the spacing check and the day comparison.
        Yodo1MasSPUtils.getInstance(null).putLong(KEY_INTER_LASTPLAYED_TIMESTAMP, nowTimestamp);
    }

    /**
     * Used only by HelperHolder; that instance has no placement set.
     */
    private Yodo1MasInterstitialAd() {
    }

    public Yodo1MasInterstitialAd(String adPlacement) {
        this.adPlacement = adPlacement;
    }

    @Override
    public List<Yodo1MasAdapterBase> getNetworkAdapters() {
        return Yodo1MasHelper.getInstance().getAdaptersForInterstitial();
    }

    @Override
    public List<Yodo1MasAdapterBase.AdId> getAdIds(Yodo1MasAdapterBase adapter) {
        // Returns an empty list for a network without interstitial IDs, so callers can iterate
        // without a null check. Otherwise the adapter's own list object is returned.
        if (adapter.interstitialAdIds == null) {
            return new ArrayList<>();
        }
        return adapter.interstitialAdIds;
    }

    @Override
    public Yodo1MasInterstitialAdapterBase createFormatAdapter(Yodo1MasAdapterBase adapter, Yodo1MasAdapterBase.AdId adId) {
        return adapter.getInterstitialAdapter(adId);
    }

    @Override
    public void setAdapterCallback(Yodo1MasInterstitialAdapterBase impl) {
        // Every adapter this ad creates shares the one callback field above.
        impl.callback = callback;
    }

    @Override
    public void setAdapterSessionId(Yodo1MasInterstitialAdapterBase impl, String sessionId) {
        impl.adSessionId = sessionId;
    }

    @Override
    public boolean isAdapterBidder(Yodo1MasInterstitialAdapterBase impl) {
        return impl.isBidder();
    }

    @Override
    public boolean isAdapterLoaded(Yodo1MasInterstitialAdapterBase impl) {
        return impl.isInterstitialAdLoaded();
    }

    @Override
    public void loadAdapter(Yodo1MasInterstitialAdapterBase impl, Activity activity) {
        impl.loadInterstitialAdvert(activity);
    }

    @Override
    public void showAdapter(Yodo1MasInterstitialAdapterBase impl, Activity activity) {
        impl.showInterstitialAdvertFromActivity(activity);
    }

    @Override
    public void notifyListenerLoaded() {
        if (listener != null){
            listener.onInterstitialAdLoaded(this);
        }
    }

    @Override
    public void notifyListenerOpened() {
        if (listener != null){
            listener.onInterstitialAdOpened(this);
        }
    }

    @Override
    public void notifyListenerClosed() {
        if (listener != null){
            listener.onInterstitialAdClosed(this);
        }
    }

    @Override
    public void notifyListenerClicked() {
        if (listener != null){
            listener.onInterstitialAdClicked(this);
        }
    }

    @Override
    public void notifyListenerLoadFailed(Yodo1MasError error) {
        if (listener != null){
            listener.onInterstitialAdFailedToLoad(this, error);
        }
    }

    @Override
    public void notifyListenerShowFailed(Yodo1MasError error) {
        if (listener != null){
            listener.onInterstitialAdFailedToOpen(this, error);
        }
    }

    @Override
    public void onAdPayRevenue(Yodo1MasInterstitialAdapterBase impl) {
        // impl.adValue() is read only when a revenue listener is set.
        if (revenueListener != null){
            revenueListener.onInterstitialAdPayRevenue(this, impl.adValue());
        }
    }

    @Override
    public void onAdOpened(Yodo1MasInterstitialAdapterBase impl) {
        // Plays are counted when an ad opens, not when it closes.
        updatePlayedInfo();
    }

    @Override
    public String onPreLoadCheck() {
        //  判断 capping & pacing 是否到了可加载时间
        Yodo1MasAdTimesSetting model = Yodo1MasHelper.getInstance().getAdTimesSetting(Yodo1Mas.AdType.Interstitial);
        // When the helper has no settings for this type, the previous limits stay. Both start at
        // 0, which means no limits.
        if (model != null) {
            cappingDayLimit = model.capping_day_limit;
            pacingFrequency = model.pacing_frequency;
        }

        // Returns the reason string when capped, and null when the check passed.
        if (!isSuitForCappingAndPacing(cappingDayLimit, pacingFrequency)) {
            //  不满足展示条件, 不允许初始化该平台, 也不展示广告
            //  为了避免无效的广告加载请求,在此还加一层限定
            return "FrequencyCapped";
        }

        return null;
    }

    /**
     * Reuses the limits cached by the last onPreLoadCheck rather than refreshing them.
     */
    @Override
    public String onPreShowCheck() {
        //  判断 capping & pacing 是否到了可展示时间
        if (!isSuitForCappingAndPacing(cappingDayLimit, pacingFrequency)) {
            //  不满足展示条件, 不展示广告
            return "FrequencyCapped";
        }

        return null;
    }

    @Override
    public Yodo1Mas.AdType getAdType() {
        return Yodo1Mas.AdType.Interstitial;
    }

    /**
     * @brief Retrieves the single instance of the interstitial ad.
     *
     * @return Interstitial ad object.
     */
    public static Yodo1MasInterstitialAd getInstance() {
        // Returns the shared instance built on the first access to HelperHolder. Unlike instances
        // from the public constructor, it has no placement.
        return HelperHolder.helper;
    }

    public static final class HelperHolder {
        /**
         * The JVM initializes this class once, on first use, so the instance is created lazily and
         * only once.
         */
        static final Yodo1MasInterstitialAd helper = new Yodo1MasInterstitialAd();

        private HelperHolder() {
        }
    }

}
