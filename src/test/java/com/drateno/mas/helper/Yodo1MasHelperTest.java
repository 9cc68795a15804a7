/*
 * Exercises the ads SDK through its public entry points and a local config server on port 18092,
 * which is rebuilt for every test. Every listener appends a short string to one shared event list.
 * await polls that list while running the main looper, and removes what it returns.
 * registerNetwork calls the private adapter-init step by reflection, so the nested test networks
 * can be added like networks from the config. State carries over from test to test: a2b is the
 * first to init the shared getInstance helper, and the b tests reuse it, along with the static
 * fields of the test adapters.
 */
package com.drateno.mas.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasSdkConfiguration;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAd;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdListener;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdapterBase;
import com.drateno.mas.appopenad.ui.Yodo1MasAppOpenContainerActivity;
import com.drateno.mas.banner.Yodo1MasBannerAdListener;
import com.drateno.mas.banner.Yodo1MasBannerAdView;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.model.Yodo1MasAdBuildConfig;
import com.drateno.mas.helper.model.Yodo1MasAdTimesSetting;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAd;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdListener;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.mediation.uc.Yodo1MasUcAdapter;
import com.drateno.mas.mediation.uc.Yodo1MasUcInterstitialAdapter;
import com.drateno.mas.reward.Yodo1MasRewardAd;
import com.drateno.mas.reward.Yodo1MasRewardAdListener;
import com.drateno.standin.MasConfigServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The ads SDK as a host calls it, against the config server stand-in. Runs in name order: the
 * analytics buffer is seen before init, the shared helper inits once with a banner waiting for
 * it, then the formats run on it.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class Yodo1MasHelperTest {
    /**
     * The local server accepts this key. a4 shows that any other key fails init with -100501.
     */
    private static final String APP_KEY = "drateno-demo-appkey";
    /**
     * Callbacks can arrive on background threads, so the list is synchronized. Iterating it still
     * needs the manual lock that await takes.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private MasConfigServer server;
    private Activity activity;

    /**
     * A successful init fires both success overloads. Tests await "init ok" first and then "init
     * ok with configuration", so the two must keep that order.
     */
    private final Yodo1Mas.InitListener initListener = new Yodo1Mas.InitListener() {
        @Override
        public void onMasInitSuccessful() {
            events.add("init ok");
        }

        @Override
        public void onMasInitSuccessful(Yodo1MasSdkConfiguration configuration) {
            events.add("init ok with configuration");
        }

        @Override
        public void onMasInitFailed(Yodo1MasError error) {
            events.add("init failed " + error.getCode());
        }
    };

    @Before
    public void start() throws Exception {
        server = new MasConfigServer(18092);
        server.start();
        // A bare Activity with an empty FrameLayout gives banners, dialogs and started activities
        // a host window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new FrameLayout(activity));
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Polls for up to 20 seconds. Each round first idles the main looper, so posted callbacks run,
     * then takes the earliest event that starts with the prefix. Removing it lets the next await
     * with the same prefix see the event that follows. On timeout, the error lists whatever did
     * arrive.
     */
    private String await(String prefix) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (events) {
                for (String event : events) {
                    if (event.startsWith(prefix)) {
                        // The element is removed during the for-each, but the loop returns at
                        // once, so the iterator is never advanced after the change.
                        events.remove(event);
                        return event;
                    }
                }
            }
            // The short sleep gives background work, such as HTTP calls to the server, time to
            // move between looper idles.
            Thread.sleep(20);
        }
        throw new AssertionError("no " + prefix + " in " + events);
    }

    private static boolean logged(String tag, String text) {
        // Matches any captured log line for the tag that contains the text. A partial event name
        // is enough to match.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    /** Registers a network adapter class as init does for a network of the config. */
    private void registerNetwork(Yodo1MasHelper helper, String networkName, String adapterClass) throws Exception {
        // The signature must match the private method exactly, or getDeclaredMethod throws. The
        // null argument is the mediation info parameter.
        Method doInitAdapter = Yodo1MasHelper.class.getDeclaredMethod("doInitAdapter", Activity.class, String.class,
                String.class, String.class, String.class,
                com.drateno.mas.helper.model.Yodo1MasInitMediationAdapterInfo.class, Yodo1Mas.InitListener.class);
        doInitAdapter.setAccessible(true);
        doInitAdapter.invoke(helper, activity, networkName, adapterClass, "uc-demo-app", "", null, initListener);
        // The idle lets any adapter init the call posted finish before the test goes on to load
        // ads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void a1_initArgumentErrors() throws Exception {
        // Each check uses a fresh helper, so the shared instance stays uninitialized for a2b. A
        // null activity fails with -400003, an empty key with -400000.
        new Yodo1MasHelper().initSDK(null, APP_KEY, initListener);
        assertEquals("init failed -400003", await("init"));
        new Yodo1MasHelper().initSDK(activity, "", initListener);
        assertEquals("init failed -400000", await("init"));
    }

    @Test
    public void a2_eventsBeforeAnalyticsInitAreBufferedBlacklistedNever() {
        // Events tracked before analytics init are held back and not logged. Init flushes
        // gameEvent, but adLoadCalled is never logged, not even after the flush.
        Yodo1MasDataAnalytics.trackEvent("gameEvent", new JSONObject());
        Yodo1MasDataAnalytics.trackEvent("adLoadCalled", new JSONObject());
        assertFalse(logged("[Yodo1MasThinkingData]", "gameEvent"));
        Yodo1MasDataAnalytics.initWithAppKey(activity, APP_KEY);
        assertTrue(logged("[Yodo1MasThinkingData]", "gameEvent"));
        assertFalse(logged("[Yodo1MasThinkingData]", "adLoadCalled"));

        Yodo1MasDataAnalytics.setRevenueReportByAdType(Yodo1Mas.AdType.Interstitial);
        // The revenue-report flag is kept per ad type. Setting it for Interstitial leaves Reward
        // false.
        assertTrue(Yodo1MasDataAnalytics.getRevenueReportByAdType(Yodo1Mas.AdType.Interstitial));
        assertFalse(Yodo1MasDataAnalytics.getRevenueReportByAdType(Yodo1Mas.AdType.Reward));
    }

    /** A network with a banner adapter, whose first {@code failuresLeft} loads fail. */
    public static class BannerNetwork extends Yodo1MasUcAdapter {
        /**
         * Returning the nested adapter class makes every banner load on a network registered with
         * this class go through BannerAdapter.
         */
        @Override
        public Class<? extends Yodo1MasBannerAdapterBase> bannerAdapterClass() {
            return BannerAdapter.class;
        }
    }

    public static class BannerAdapter extends Yodo1MasBannerAdapterBase {
        /**
         * Both fields are static, so the adapters of both networks append to one list and count
         * down one shared failure budget. Tests must reset failuresLeft before each load.
         */
        static final List<String> tried = new ArrayList<>();
        static int failuresLeft;
        private TextView banner;

        public BannerAdapter(List<Yodo1MasAdapterBase.AdId> adIds) {
            super(adIds);
        }

        @Override
        public void loadBannerAdvert(Activity activity) {
            tried.add(getAdUnitId());
            // The decrement happens after the comparison. With failuresLeft = 1, the first load
            // sees 1 and fails, leaving 0, and the next sees 0 and succeeds, leaving -1.
            if (failuresLeft-- > 0) {
                callback(new Yodo1MasError(-600202, "no fill for " + getAdUnitId()));
            } else {
                // The view is built before the success callback, so getBannerView already returns
                // it when that callback is handled.
                banner = new TextView(activity);
                banner.setText(getAdUnitId());
                callback(1003, null);
            }
        }

        @Override
        public View getBannerView() {
            return banner;
        }
    }

    @Test
    public void a2b_bannerWaitsForInitThenTriesTheAdaptersInOrder() throws Exception {
        Yodo1MasBannerAdView view = new Yodo1MasBannerAdView(activity);
        view.setAdListener(new Yodo1MasBannerAdListener() {
            @Override
            public void onBannerAdLoaded(Yodo1MasBannerAdView bannerAdView) {
                events.add("banner loaded");
            }

            @Override
            public void onBannerAdFailedToLoad(Yodo1MasBannerAdView bannerAdView, Yodo1MasError error) {
                events.add("banner load failed " + error.getMessage());
            }

            @Override
            public void onBannerAdOpened(Yodo1MasBannerAdView bannerAdView) {
                events.add("banner opened");
            }

            @Override
            public void onBannerAdFailedToOpen(Yodo1MasBannerAdView bannerAdView, Yodo1MasError error) {
                events.add("banner open failed " + error.getMessage());
            }

            @Override
            public void onBannerAdClosed(Yodo1MasBannerAdView bannerAdView) {
                events.add("banner closed");
            }
        });
        view.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        // A banner load made before init reports nothing yet. It is held until the shared helper's
        // init below.
        assertTrue(events.isEmpty());
        // The helper's first use through getInstance in the run. The b tests later load on this
        // same initialized instance.
        Yodo1MasHelper.getInstance().initSDK(activity, APP_KEY, initListener);
        // The config names no banner network, so the held load fails once init completes.
        assertEquals("banner load failed No ad network is configured for banner", await("banner"));

        registerNetwork(Yodo1MasHelper.getInstance(), "banner-a", BannerNetwork.class.getName());
        registerNetwork(Yodo1MasHelper.getInstance(), "banner-b", BannerNetwork.class.getName());
        // One failure is allowed across the two networks. The first adapter tried fails and the
        // second loads, so the view shows the second unit id and a successful load is followed by
        // "banner opened".
        BannerAdapter.failuresLeft = 1;
        view.loadAd();
        assertEquals("banner loaded", await("banner"));
        assertEquals("banner opened", await("banner"));
        assertEquals(2, BannerAdapter.tried.size());
        assertEquals(BannerAdapter.tried.get(1), ((TextView) view.getChildAt(0)).getText().toString());

        // After the last run the counter sits at -1, so it is set to 2. Both adapters then fail,
        // tried grows from 2 to 4 entries, and the reported error names the last unit tried, at
        // index 3.
        BannerAdapter.failuresLeft = 2;
        view.loadAd();
        assertEquals("banner load failed no fill for " + BannerAdapter.tried.get(3), await("banner"));
    }

    @Test
    public void a4_unknownAppKeyFails() throws Exception {
        // Sorted by name, this runs after a3, so a3's server requests and cached config come
        // first.
        new Yodo1MasHelper().initSDK(activity, "no-such-key", initListener);
        assertEquals("init failed -100501", await("init"));
    }

    @Test
    public void a3_initCarriesTheDeviceProfileAndCachesTheConfig() throws Exception {
        Yodo1MasHelper helper = new Yodo1MasHelper();
        helper.initSDK(activity, APP_KEY, initListener);
        assertEquals("init ok", await("init"));
        assertEquals("init ok with configuration", await("init"));
        assertNotNull(helper.getConfiguration());
        // The first recorded init request body carries the device profile. The test checks only
        // the cpuCores field.
        JSONObject request = new JSONObject(server.initRequests().get(0));
        assertTrue(request.getJSONObject("device_profile").has("cpuCores"));

        Yodo1MasRewardAd.getInstance().setAdListener(new RewardRecorder());
        // No network with a reward adapter is registered at this point, so the reward load ends in
        // a load failure.
        Yodo1MasRewardAd.getInstance().loadAd(activity);
        assertTrue(await("reward").startsWith("reward load failed"));

        // With the server down, a new helper still reports "init ok", from the config cached by
        // the earlier successful init.
        server.stop();
        new Yodo1MasHelper().initSDK(activity, APP_KEY, initListener);
        assertEquals("init ok", await("init"));
    }

    @Test
    public void a5_privacySettersAndTheAgeDialog() throws Exception {
        // These setters write straight through to the Yodo1MasPrivacy singleton, which the asserts
        // read back.
        Yodo1MasHelper.getInstance().setGDPR(true);
        Yodo1MasHelper.getInstance().setCCPA(true);
        Yodo1MasHelper.getInstance().setCOPPA(true);
        assertTrue(Yodo1MasPrivacy.getInstance().getGDPRUserConsent());
        assertTrue(Yodo1MasPrivacy.getInstance().getCCPADoNotSell());
        assertTrue(Yodo1MasPrivacy.getInstance().getCOPPAAgeRestricted());
        Yodo1MasHelper.getInstance().setCOPPA(false);
        assertFalse(Yodo1MasPrivacy.getInstance().getCOPPAAgeRestricted());

        // The build config turns on the privacy dialog. Init then waits on the user: no init event
        // arrives while the dialog is up.
        Yodo1MasAdBuildConfig buildConfig = new Yodo1MasAdBuildConfig.Builder().enableUserPrivacyDialog(true)
                .userAgreementUrl("https://game.example/terms").privacyPolicyUrl("https://game.example/privacy").build();
        Yodo1MasHelper helper = new Yodo1MasHelper();
        helper.setAdBuildConfig(buildConfig);
        helper.initSDK(activity, APP_KEY, initListener);
        AlertDialog dialog = null;
        // The dialog is shown after the config request returns, so the test polls for up to 10
        // seconds until the dialog exists.
        for (long end = System.currentTimeMillis() + 10000; dialog == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            Thread.sleep(20);
        }
        assertTrue(events.isEmpty());
        assertEquals("User Agreement: https://game.example/terms\nPrivacy Policy: https://game.example/privacy",
                shadowOf(dialog).getMessage().toString());
        ((EditText) shadowOf(dialog).getView()).setText("10");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("init ok", await("init"));
        await("init ok with configuration");
        assertEquals(10, helper.getUserAge());
        assertFalse(Yodo1MasPrivacy.getInstance().getGDPRUserConsent());
        assertTrue(Yodo1MasPrivacy.getInstance().getCOPPAAgeRestricted());

        // A later launch: the process's memory starts afresh, the stored age skips the dialog.
        for (Field field : Yodo1MasPrivacy.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && field.getType() == boolean.class) {
                field.setAccessible(true);
                field.setBoolean(Yodo1MasPrivacy.getInstance(), false);
            }
        }
        helper = new Yodo1MasHelper();
        helper.setAdBuildConfig(buildConfig);
        helper.initSDK(activity, APP_KEY, initListener);
        assertEquals("init ok", await("init"));
        List<String> requests = server.initRequests();
        // Init requests pile up across every init in this test, so the last one belongs to the
        // relaunch.
        assertTrue(new JSONObject(requests.get(requests.size() - 1)).getBoolean("coppa_value"));
    }

    @Test
    public void a6_debuggerListsTheIntegrationItems() {
        // The debugger shows a dialog listing integration items. The two entries checked here are
        // listed as "Null".
        Yodo1Mas.getInstance().showDebugger(activity);
        String text = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
        assertTrue(text, text.contains("BidMachine: Null") && text.contains("Yandex: Null"));
    }

    /**
     * An inner class, not static, so its entries go into this test instance's event list.
     */
    private class RewardRecorder implements Yodo1MasRewardAdListener {
        @Override
        public void onRewardAdLoaded(Yodo1MasRewardAd ad) {
            events.add("reward loaded");
        }

        @Override
        public void onRewardAdFailedToLoad(Yodo1MasRewardAd ad, Yodo1MasError error) {
            events.add("reward load failed " + error.getMessage());
        }

        @Override
        public void onRewardAdFailedToOpen(Yodo1MasRewardAd ad, Yodo1MasError error) {
            events.add("reward open failed " + error.getMessage());
        }

        @Override
        public void onRewardAdOpened(Yodo1MasRewardAd ad) {
            events.add("reward opened");
        }

        @Override
        public void onRewardAdEarned(Yodo1MasRewardAd ad) {
            events.add("reward earned");
        }

        @Override
        public void onRewardAdClosed(Yodo1MasRewardAd ad) {
            events.add("reward closed");
        }
    }

    @Test
    public void b1_rewardedThroughTheUcAdapter() throws Exception {
        // Registers the real UC adapter as "uc" on the shared helper that a2b initialized. The
        // reward then runs through its whole sequence: loaded, opened, earned and closed.
        registerNetwork(Yodo1MasHelper.getInstance(), "uc", Yodo1MasUcAdapter.class.getName());
        assertTrue(Yodo1MasHelper.getInstance().getAdapter("uc").isInitSDK());
        Yodo1MasRewardAd ad = Yodo1MasRewardAd.getInstance();
        ad.setAdListener(new RewardRecorder());
        ad.loadAd(activity);
        assertEquals("reward loaded", await("reward"));
        ad.showAd(activity);
        assertEquals("reward opened", await("reward"));
        assertEquals("reward earned", await("reward"));
        assertEquals("reward closed", await("reward"));
        // Once the close is reported, the helper no longer counts a full-screen ad as showing.
        assertFalse(Yodo1MasHelper.getInstance().isFullScreenAdShowing());
    }

    @Test
    public void b2_interstitialCappingAndPacing() throws Exception {
        Yodo1MasInterstitialAd ad = Yodo1MasInterstitialAd.getInstance();
        ad.setAdListener(new Yodo1MasInterstitialAdListener() {
            @Override
            public void onInterstitialAdLoaded(Yodo1MasInterstitialAd a) {
                events.add("inter loaded");
            }

            @Override
            public void onInterstitialAdFailedToLoad(Yodo1MasInterstitialAd a, Yodo1MasError error) {
                events.add("inter load failed " + error.getMessage());
            }

            @Override
            public void onInterstitialAdOpened(Yodo1MasInterstitialAd a) {
                events.add("inter opened");
            }

            @Override
            public void onInterstitialAdFailedToOpen(Yodo1MasInterstitialAd a, Yodo1MasError error) {
                events.add("inter open failed " + error.getMessage());
            }

            @Override
            public void onInterstitialAdClosed(Yodo1MasInterstitialAd a) {
                events.add("inter closed");
            }
        });
        ad.loadAd(activity);
        assertEquals("inter loaded", await("inter"));
        ad.showAd(activity);
        assertEquals("inter opened", await("inter"));
        assertEquals("inter closed", await("inter"));
        ad.loadAd(activity);
        // After one show, a second load is refused with FrequencyCapped, reported through the
        // load-failure callback.
        assertEquals("inter load failed FrequencyCapped", await("inter"));

        // The returned setting is changed in place. With the daily limit at 0 and pacing at 60,
        // the next load is still refused as FrequencyCapped.
        Yodo1MasAdTimesSetting times = Yodo1MasHelper.getInstance().getAdTimesSetting(Yodo1Mas.AdType.Interstitial);
        times.capping_day_limit = 0;
        times.pacing_frequency = 60;
        ad.loadAd(activity);
        assertEquals("inter load failed FrequencyCapped", await("inter"));
    }

    /** A network with an app open ad, which shows until the test closes it. */
    public static class AppOpenNetwork extends Yodo1MasUcAdapter {
        @Override
        public Class<? extends Yodo1MasAppOpenAdapterBase> appOpenAdapterClass() {
            return AppOpenAdapter.class;
        }
    }

    public static class AppOpenAdapter extends Yodo1MasAppOpenAdapterBase {
        /**
         * The static field lets the test reach the instance that showed the ad, so it can read its
         * load duration and close it.
         */
        static AppOpenAdapter shown;
        private boolean loaded;
        long loadDuration;

        public AppOpenAdapter(Yodo1MasAdapterBase.AdId adId) {
            super(adId);
        }

        @Override
        public void loadAppOpenAdvert(Activity activity) {
            // The super call comes first. loadDuration is read right after trackLoadTime, and b3
            // checks that it is under 60000.
            super.loadAppOpenAdvert(activity);
            trackLoadTime();
            loaded = true;
            loadDuration = getAdLoadDuration();
            // The null argument reports a successful load, which the listener turns into "open
            // loaded".
            callbackLoad(null);
        }

        @Override
        public boolean isAppOpenAdLoaded() {
            return loaded;
        }

        @Override
        public void showAppOpenAdvertFromActivity(Activity activity) {
            shown = this;
            // Only the open is reported. The ad stays up until the test calls callbackClose on
            // this instance.
            callbackOpen();
        }
    }

    @Test
    public void b3_appOpenShowsFromTheContainerScreen() throws Exception {
        // Registering "uc" again, this time with AppOpenNetwork, gives the shared helper an
        // app-open adapter.
        registerNetwork(Yodo1MasHelper.getInstance(), "uc", AppOpenNetwork.class.getName());
        Yodo1MasAppOpenAd ad = Yodo1MasAppOpenAd.getInstance();
        ad.setAdListener(new Yodo1MasAppOpenAdListener() {
            @Override
            public void onAppOpenAdLoaded(Yodo1MasAppOpenAd a) {
                events.add("open loaded");
            }

            @Override
            public void onAppOpenAdFailedToLoad(Yodo1MasAppOpenAd a, Yodo1MasError error) {
                events.add("open load failed " + error.getMessage());
            }

            @Override
            public void onAppOpenAdOpened(Yodo1MasAppOpenAd a) {
                events.add("open opened");
            }

            @Override
            public void onAppOpenAdFailedToOpen(Yodo1MasAppOpenAd a, Yodo1MasError error) {
                events.add("open show failed " + error.getMessage());
            }

            @Override
            public void onAppOpenAdClosed(Yodo1MasAppOpenAd a) {
                events.add("open closed");
            }
        });
        ad.loadAd(activity);
        assertEquals("open loaded", await("open"));
        ad.showAd(activity);
        // showAd does not show the ad in place. It starts the container activity, and "open
        // opened" arrives only after the test builds that activity from the started intent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Yodo1MasAppOpenContainerActivity.class.getName(), started.getComponent().getClassName());
        Yodo1MasAppOpenContainerActivity container =
                Robolectric.buildActivity(Yodo1MasAppOpenContainerActivity.class, started).setup().get();
        assertEquals("open opened", await("open"));
        assertTrue(String.valueOf(AppOpenAdapter.shown.loadDuration), AppOpenAdapter.shown.loadDuration < 60000);
        // A second show while the ad is still up fails with "Showing".
        ad.showAd(activity);
        assertEquals("open show failed Showing", await("open"));
        AppOpenAdapter.shown.callbackClose();
        assertEquals("open closed", await("open"));
        // Closing the ad reports "open closed" and finishes the container activity.
        assertTrue(container.isFinishing());
    }

    @Test
    public void b4_ucAdapterInitAndLoadBeforeInit() throws Exception {
        // The UC adapter init is given a config with empty ids and fails with -600001.
        new Yodo1MasUcAdapter().initSDK(activity, new Yodo1MasAdapterBase.Config("uc", "", "", null),
                new Yodo1MasAdapterBase.InitCallback() {
                    @Override
                    public void onAdapterInitSuccessful(String networkName) {
                        events.add("uc init ok");
                    }

                    @Override
                    public void onAdapterInitFailed(String networkName, Yodo1MasError error) {
                        events.add("uc init failed " + error.getCode());
                    }
                });
        assertEquals("uc init failed -600001", await("uc init"));

        // The ad id names an app that was never registered, so the load reports -600202 through
        // the callback error path.
        Yodo1MasUcInterstitialAdapter adapter =
                new Yodo1MasUcInterstitialAdapter(new Yodo1MasAdapterBase.AdId("uc-not-registered", "code-1", null));
        // The callback is set directly on the adapter. Only the error method records anything; the
        // other methods ignore their events.
        adapter.callback = new Yodo1MasInterstitialAdapterBase.Callback() {
            public void onInterstitialAdvertClicked(Yodo1MasInterstitialAdapterBase impl) {
            }

            public void onInterstitialAdvertClosed(Yodo1MasInterstitialAdapterBase impl) {
            }

            public void onInterstitialAdvertError(Yodo1MasInterstitialAdapterBase impl, Yodo1MasError error) {
                events.add("uc load error " + error.getCode());
            }

            public void onInterstitialAdvertLoad(Yodo1MasInterstitialAdapterBase impl) {
            }

            public void onInterstitialAdvertOpened(Yodo1MasInterstitialAdapterBase impl) {
            }

            public void onInterstitialAdvertPayRevenue(Yodo1MasInterstitialAdapterBase impl) {
            }
        };
        adapter.loadInterstitialAdvert(activity);
        assertEquals("uc load error -600202", await("uc load"));
    }
}
