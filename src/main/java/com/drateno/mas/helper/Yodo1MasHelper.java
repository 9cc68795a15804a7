/*
 * Drives SDK start-up from one process-wide helper. initSDK checks its inputs, waits for region
 * detection, may show an age dialog, then runs the consent and ad-quality steps. On a background
 * thread it fills the appInfo map and fetches the init config, first from a valid cache and then
 * from the server. An applied config sets the test flags and network config; on the UI thread it
 * then creates adapters by reflection, sets isInit, broadcasts ACTION_SDK_INITIALIZED and calls
 * the listener. Per-network init results are counted in shared sets and maps and reported once
 * every expected adapter has answered; if no server config has arrived, a main-thread loop retries
 * every 10 seconds with capped backoff.
 */
package com.drateno.mas.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.Yodo1MasSdkConfiguration;
import com.drateno.mas.adprotection.Yodo1MasAdQualityHelper;
import com.drateno.mas.analytics.Yodo1MasAnalyticsDedup;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.analytics.model.Yodo1MasSdkInitInfo;
import com.drateno.mas.banner.Yodo1MasBannerHelper;
import com.drateno.mas.deviceprofile.Yodo1MasDeviceProfileProvider;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.gplibrary.utils.Yodo1MasGmsUtil;
import com.drateno.mas.helper.model.Yodo1MasAdBuildConfig;
import com.drateno.mas.helper.model.Yodo1MasAdTimesSetting;
import com.drateno.mas.helper.model.Yodo1MasInitConfig;
import com.drateno.mas.helper.model.Yodo1MasInitData;
import com.drateno.mas.helper.model.Yodo1MasInitMediationAdapterInfo;
import com.drateno.mas.helper.model.Yodo1MasInitMediationInfo;
import com.drateno.mas.helper.model.Yodo1MasInitNetworkInfo;
import com.drateno.mas.helper.model.Yodo1MasNetworkAdvert;
import com.drateno.mas.helper.model.Yodo1MasNetworkConfig;
import com.drateno.mas.helper.model.Yodo1MasNetworkMediation;
import com.drateno.mas.helper.model.Yodo1MasNetworkPlacement;
import com.drateno.mas.helper.model.Yodo1MasNetworkWaterfall;
import com.drateno.mas.helper.model.Yodo1MasUserPrivacyConfig;
import com.drateno.mas.impl.Yodo1MasSdkConfigurationImpl;
import com.drateno.mas.impl.ump.Yodo1MasUmpHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.network.Yodo1MasNetwork;
import com.drateno.mas.network.Yodo1MasNetworkConnectivityChecker;
import com.drateno.mas.privacy.ump.Yodo1MasUmpError;
import com.drateno.mas.reportad.Yodo1MasAdReportHelper;
import com.drateno.mas.utils.Yodo1MasInitCacheUtil;
import com.drateno.mas.utils.Yodo1MasPropertiesUtils;
import com.drateno.mas.utils.Yodo1MasSettingConfigUtil;
import com.drateno.mas.utils.Yodo1MasSystemUtil;
import com.drateno.mas.utils.Yodo1MasTrackCustomSDKUtil;
import com.drateno.mas.utils.Yodo1MasUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as an observer on the process lifecycle in initSDK, so onApplicationEnterForeground
 * runs on process ON_START events. Callers normally reach it through getInstance, though the
 * public constructor can build further instances, each with its own maps and handler.
 */
public class Yodo1MasHelper implements LifecycleObserver {
    private static final String TAG = "";
    public static final String ACTION_APPOPENAD_CALLBACK = "action_appopenad_callback";
    public static final String ACTION_SDK_INITIALIZED = "action_sdk_initialized";
    private static final String KEY_NETWORK_INIT_TIME = "DRATENO_NETWORK_INIT_TIME";
    private static final String KEY_INIT_TIME = "DRATENO_INIT_TIME";
    private static final String KEY_SDK_VERSION = "DRATENO_SDK_VERSION";
    private static final String KEY_SDK_TYPE = "DRATENO_SDK_TYPE";
    private static final String KEY_APP_KEY = "DRATENO_APP_KEY";
    private static final String KEY_APP_VERSION = "DRATENO_APP_VERSION";
    private static final String KEY_APP_BUNDLE_ID = "DRATENO_APP_BUNDLE_ID";
    private static final String KEY_INIT_STATUS = "DRATENO_INIT_STATUS";
    private static final String KEY_INIT_MSG = "DRATENO_INIT_MSG";
    private static final String KEY_IS_CN_STORE_ON = "";
    private static final String KEY_ADMOB_ID = "";
    private static final String KEY_GAID = "";
    private static final String KEY_TEST_DEVICE = "DRATENO_TEST_DEVICE";
    private static final String KEY_TEST_MODE = "DRATENO_TEST_MODE";
    private static final String KEY_USER_AGE = "DRATENO_USER_AGE";
    private static final String KEY_ANDROID_ID = "KEY_ANDROID_ID";
    /**
     * Used as the delay before the first auto-check run and between repeats. The backoff array
     * below only decides whether a run may probe, so the next probe happens on the first 10 s tick
     * after the backoff ends.
     */
    private static final long AUTO_CHECK_INTERVAL_MS = 10000;
    /** Extra wait before the next auto check, indexed by the number of consecutive auto retry failures. */
    private static final long[] INIT_CONFIG_AUTO_RETRY_BACKOFF_MS = {10000L, 20000L, 30000L};
    /**
     * Singleton created lazily by getInstance under the class lock.
     */
    private static Yodo1MasHelper helper;

    /**
     * Available runtime memory measured when a config is applied. It stays 0 until then, and
     * trackSdkInitCallback reports it only when it is above 0.
     */
    private double runtimeMemory;

    /**
     * Joins the two asynchronous results of one init-config request: the network connectivity
     * check and the POST outcome. The init analytics event is sent only after both have arrived,
     * and both callbacks write these fields under the request's own lock.
     */
    public static class InitTrackResult {
        /**
         * Boxed so that null means no POST result yet. It becomes true for any onSuccess callback,
         * including non-200 codes, and false for onError.
         */
        Boolean isResponse;
        int responseCode;
        String failureMessage;
        String response;
        long postEndTime;
        String networkConnectivity;

        private InitTrackResult() {
        }

        /**
         * True once both the POST outcome and the connectivity result are set. Whichever callback
         * arrives second is the one that triggers tracking.
         */
        public boolean canTrack() {
            Yodo1MasLog.d(TAG, "canTrack: [isResponse != null]: "
                    + (isResponse != null) + "  [networkConnectivity != null]: "
                    + (networkConnectivity != null));
            return isResponse != null
                    && networkConnectivity != null;
        }
    }

    /**
     * Passed to analytics and to adapters. It can be set before init, but only adapters registered
     * at the time of setUserIdentifier receive it.
     */
    private String userIdentifier;
    /**
     * Volatile because ad callbacks write it and other threads read it.
     */
    private volatile boolean isFullScreenAdShowing;
    /**
     * Holds start-up facts such as SDK version, app key, device ids, init status and test flags,
     * mostly filled in doInitInfo. The getters read it first and fall back to live sources when a
     * key is absent.
     */
    private final Map<String, Object> appInfo;
    private boolean debug;
    /**
     * Mediation and network lists from the applied config. It is null until
     * dealWithGetAdConfigResponse sets it, and doInitAdapter and trackNetworkInitEnd read it.
     */
    private Yodo1MasInitConfig initConfig;
    private final Yodo1MasMediationAdapterProvider mediationAdapterProvider;
    /**
     * Per-network init result JSON keyed by network name, sent in the network init summary.
     */
    private final HashMap<String, JSONObject> networkInitResultMap;

    private Application application;
    private SharedPreferences sharedPreferences;
    /**
     * Set first by initSDK and later by every started activity once the lifecycle callbacks are
     * registered. A non-null value makes initSDK return early.
     */
    private Activity currentActivity;
    private String appKey;
    private String mainClassName;
    /**
     * Chooses the apiVersion written into the init analytics.
     */
    public boolean isUseNewApi = false;

    /**
     * Always updates the in-memory age but persists only ages above 0, so a 0 never overwrites a
     * stored age. commit writes synchronously before returning.
     */
    private void setUserAge(int age) {
        userAge = age;
        if (age > 0) {
            SharedPreferences.Editor editor = getSharedPreferences(application).edit();
            editor.putString(KEY_USER_AGE, String.valueOf(age));
            editor.commit();
        }
    }

    public Yodo1MasAdBuildConfig getAdBuildConfig() {
        return adBuildConfig;
    }

    /**
     * setAdBuildConfig ignores null and the constructor sets a default, so this field always holds
     * a config.
     */
    private Yodo1MasAdBuildConfig adBuildConfig;
    /**
     * 0 or below means unknown; getUserAge then reloads it from preferences.
     */
    private int userAge;
    private Yodo1Mas.AppStatusListener appStatusListener;
    /**
     * Start time of each network's adapter init, taken just before adapter.initSDK.
     * recordNetworkInitResult reads it to compute that network's duration.
     */
    private final HashMap<String, Long> networkInitTimeMap;
    /**
     * Guards against overlapping init-config requests. It is set before the POST and cleared in
     * both network callbacks and in the failure branches of dealWithGetAdConfigResponse.
     */
    private boolean isRequesting;

    /**
     * Set only on the UI thread after adapters are created; volatile so background callers see the
     * change.
     */
    private volatile boolean isInit;
    /**
     * Names of networks expected to report an init result. recordAvailableNetworks fills it, and
     * it shrinks when an adapter class cannot be loaded.
     */
    private final Set<String> trackNetworksSet;
    /**
     * Results reported so far. trackNetworkInitEnd sends its summary when this map holds as many
     * entries as trackNetworksSet.
     */
    private final HashMap<String, Boolean> trackNetworksInitResultMap;
    /**
     * Wall-clock start of initSDK, used for the overall init duration in both success and failure
     * tracking.
     */
    private long sdkInitStartTime;
    private final Handler handler;
    /**
     * Collects flags (age dialog shown, UMP shown, loaded from cache) and the final result for the
     * single sdk-init analytics event. initSDK creates a fresh one before it checks the app key.
     */
    private Yodo1MasSdkInitInfo sdkInitInfo;
    /**
     * Raw config JSON most recently applied. It is sent with the sdk-init event and then emptied.
     */
    private String adConfigForInitialized;
    /**
     * Set true by any successful HTTP response to the init-config POST, whatever its status code.
     * It is the only condition that stops the auto-check loop.
     */
    private boolean adConfigFromServerFlag;
    /**
     * Number of host-probe or auto-check POST failures. It is only raised, in
     * onInitConfigAutoRetryFailed.
     */
    private int initConfigAutoRetryFailures;
    /**
     * Elapsed-realtime instant before which the auto-check loop skips probing. Using
     * SystemClock.elapsedRealtime means wall-clock changes do not move it.
     */
    private long initConfigAutoRetryNotBeforeElapsedMs;

    /**
     * Configuration handed to the success listener; getConfiguration exposes it only after init.
     */
    private final Yodo1MasSdkConfigurationImpl yodo1MasSdkConfiguration;

    /**
     * Registered on the Application in registerReceiver, about 3 s after doInitInfo starts the
     * init request.
     */
    private final Application.ActivityLifecycleCallbacks lifecycleCallback;

    /**
     * Double-checked creation. The outer null test avoids taking the lock once an instance exists.
     * The inner test stops two threads that both saw null from each building an instance.
     */
    public static Yodo1MasHelper getInstance() {
        if (helper == null) {
            synchronized (Yodo1MasHelper.class) {
                if (helper == null) {
                    helper = new Yodo1MasHelper();
                }
            }
        }
        return helper;
    }

    /**
     * Creates all shared collections and the main-looper handler. No Android context is needed
     * here, because initSDK attaches the application and preferences later.
     */
    public Yodo1MasHelper() {
        yodo1MasSdkConfiguration = new Yodo1MasSdkConfigurationImpl();
        mediationAdapterProvider = new Yodo1MasMediationAdapterProvider();
        appInfo = new HashMap<>();
        networkInitResultMap = new HashMap<>();
        networkInitTimeMap = new HashMap<>();
        debug = false;
        adBuildConfig = new Yodo1MasAdBuildConfig(new Yodo1MasAdBuildConfig.Builder());
        isRequesting = false;
        isInit = false;
        isFullScreenAdShowing = false;
        trackNetworksSet = new HashSet<>();
        trackNetworksInitResultMap = new HashMap<>();
        // Bound to the main looper, so delayed tasks (auto-check loop, receiver registration,
        // broadcasts, debugger) run on the UI thread whichever thread schedules them.
        handler = new Handler(Looper.getMainLooper());
        adConfigFromServerFlag = false;
        initConfigAutoRetryFailures = 0;
        initConfigAutoRetryNotBeforeElapsedMs = 0L;
        lifecycleCallback = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Keeps the most recently started activity. The auto-check loop and the debugger
                // use it instead of the activity given to initSDK.
                currentActivity = activity;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Config checks on resume start only after init, because before that no config has
                // been applied.
                if (Yodo1MasHelper.this.isInit) {
                    Yodo1MasAdConfigCheckHelper.getInstance().checkTheNewAdConfig(activity, " lifecycle onResume");
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // mainClassName is only set outside the isAreaGP branch of initSDK. In that branch
                // it stays null, so this check does not match and adapters are not destroyed here.
                if (!TextUtils.isEmpty(mainClassName) && TextUtils.equals(mainClassName, activity.getClass().getName())) {
                    destroyAdAdapters();
                }
            }
        };
    }

    public Application getApplication() {
        return application;
    }

    /**
     * The field is set in trackPrivacyEvent, so this returns null until the privacy step of init
     * has run.
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * 返回app key
     *
     * @return app key
     */
    public String getAppkey() {
        // Reads the app key that doInitInfo writes into appInfo, unlike getAppKey, which reads the
        // field set during the privacy step.
        return getStringValueFromAppInfo(KEY_APP_KEY);
    }

    /**
     * 返回谷歌ID （来自: GMS谷歌服务框架）
     *
     * @return GAID
     */
    public String getGaid() {
        return getStringValueFromAppInfo(KEY_GAID);
    }

    public String getStoreCode() {
        // A store code in the build config wins. If it is empty, the CHANNEL_CODE_PUBLISH basic
        // config value is used instead, and that may itself be empty.
        String channel = adBuildConfig.getStoreCode();
        if (TextUtils.isEmpty(channel)) {
            channel = Yodo1MasPropertiesUtils.getInstance(application).getBasicConfigValue("CHANNEL_CODE_PUBLISH");
        }
        return channel;
    }

    /**
     * 返回Android ID
     *
     * @return Android ID
     */
    public String getAndroidId() {
        return getStringValueFromAppInfo(KEY_ANDROID_ID);
    }

    public String getSdkVersion() {
        String sdkVersionName = getStringValueFromAppInfo(KEY_SDK_VERSION);
        // After doInitInfo runs, appInfo holds the manifest or built-in version; before that, the
        // built-in version is returned directly.
        return sdkVersionName == null ? Yodo1MasUtils.getSdkVersion() : sdkVersionName;
    }

    public String getAppVersion(Activity activity) {
        String appVersion = getStringValueFromAppInfo(KEY_APP_VERSION);
        // Prefers the version captured at init; before that it is read from the given activity.
        return appVersion == null ? Yodo1MasUtils.getAppVersion(activity) : appVersion;
    }

    public String getPackageName(Context context) {
        String packageName = getStringValueFromAppInfo(KEY_APP_BUNDLE_ID);
        // Prefers the package name captured from the init activity, which is also the name
        // dealWithGetAdConfigResponse compares with the server's bundle_id.
        return packageName == null ? context.getPackageName() : packageName;
    }

    public String getRequestPostJson(Activity activity) {
        return buildBaseRequestPostJson(activity).toString();
    }

    /**
     * Builds the common POST body for the setting and init requests. Optional fields are added
     * only when they have a value, and the advertising id is left out while the user is COPPA age
     * restricted. A JSONException is logged, and the fields put so far are still returned.
     */
    private JSONObject buildBaseRequestPostJson(Activity activity) {
        String sdkVersionName = getSdkVersion();
        String appVersion = getAppVersion(activity);
        String channelCodePublish = getStoreCode();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sdk_version", sdkVersionName);
            jsonObject.put("app_version", appVersion);
            if (!TextUtils.isEmpty(channelCodePublish)) {
                jsonObject.put("store_code", channelCodePublish);
            }
            String gaid = getGaid();
            if (!TextUtils.isEmpty(gaid) && !Yodo1MasHelper.getInstance().isCOPPAAgeRestricted()) {
                jsonObject.put("gaid", gaid);
            }
            String androidId = getAndroidId();
            if (!TextUtils.isEmpty(androidId)) {
                jsonObject.put("android_id", androidId);
            }
            // Always included, so the server sees the restriction state even when the advertising
            // id was dropped.
            jsonObject.put("coppa_value", Yodo1MasPrivacy.getInstance().getCOPPAAgeRestricted());
        } catch (JSONException e) {
            Yodo1MasLog.w(TAG, "buildBaseRequestPostJson error: " + e.getMessage());
        }
        return jsonObject;
    }

    /**
     * Adds the device profile to the init request only, and only when the profile has at least one
     * property.
     */
    private static void appendDeviceProfileForInit(JSONObject body) {
        try {
            JSONObject profile = Yodo1MasDeviceProfileProvider.getInstance()
                    .getServerRequestProperties();
            if (profile.length() > 0) {
                body.put("device_profile", profile);
            }
        } catch (JSONException e) {
            Yodo1MasLog.w(TAG, "appendDeviceProfileForInit error: " + e.getMessage());
        }
    }

    /**
     * Sends a single header, the SDK version, which falls back to the built-in version before init
     * info exists.
     */
    public HashMap<String, String> getRequestHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        String sdkVersionName = Yodo1MasHelper.getInstance().getSdkVersion();
        headers.put("sdk-version", sdkVersionName);
        return headers;
    }

    /**
     * Returns null both when the key is absent and when it maps to null. Other values go through
     * toString, so a stored Boolean comes back as "true" or "false".
     */
    private String getStringValueFromAppInfo(String key) {
        boolean containsKey = appInfo.containsKey(key);
        String value = null;
        if (containsKey) {
            Object object = appInfo.get(key);
            if (object != null) {
                value = object.toString();
            }
        }
        return value;
    }

    /**
     * Caches the first preferences object, so later calls ignore their argument. When the argument
     * is null and nothing is cached, the application is looked up reflectively through the current
     * activity thread.
     */
    public SharedPreferences getSharedPreferences(Application application) {
        if (sharedPreferences != null) {
            return sharedPreferences;
        }
        if (application == null) {
            try {
                // fall back to the process application when none was passed in
                Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
                Method currentActivityThread = activityThreadClass.getMethod("currentActivityThread");
                application = (Application) activityThreadClass.getMethod("getApplication")
                        .invoke(currentActivityThread.invoke(null));
            } catch (Exception e) {
                Yodo1MasLog.w(TAG, "getSharedPreferences failed: " + e.getMessage());
            }
        }
        sharedPreferences = application.getSharedPreferences("", 0);
        return sharedPreferences;
    }

    public int getUserAge() {
        // The stored string is parsed only while the cached age is 0 or below. A missing entry
        // leaves it at 0, so the lookup repeats on the next call.
        if (userAge <= 0) {
            String age = getSharedPreferences(application).getString(KEY_USER_AGE, null);
            userAge = age != null ? Integer.parseInt(age) : 0;
        }
        return userAge;
    }

    /**
     * Fetches remote settings and stores each recognised key through the setting util. Keys absent
     * from the response leave previously stored values unchanged. doInitInfo calls it once, right
     * after starting the init-config request.
     */
    public void getSettingConfigFromServer(Activity activity, String appKey) {
        String url = "" + appKey;
        String postJson = getRequestPostJson(activity);
        Yodo1MasNetwork.getInstance().POST(url, postJson, getRequestHeaders(), new Yodo1MasNetwork.ResultCallback() {
            @Override
            public void onSuccess(final String body, int httpCode, String errorMessage) {
                // An empty body is dropped without logging, and earlier stored settings stay in
                // effect.
                if (TextUtils.isEmpty(body)) {
                    return;
                }
                Yodo1MasLog.d(TAG, "getSettingConfigFromServer result: " + body);
                try {
                    final JSONObject jsonObject = new JSONObject(body);

                    if (jsonObject.has("debug_log")) {
                        // Must be read before saving. It is true only when the preference it
                        // checks was absent, i.e. no server value had been stored. In that case
                        // logging is switched right away, because initSDK applied the debug-log
                        // setting before this value existed.
                        boolean isFirstTime = !getSharedPreferences(application)
                                .contains("DRATENO_ENABLEDEBUGLOG_ONSERVER");

                        int debugLog = jsonObject.getInt("debug_log");
                        boolean isEnableDebugLog = debugLog == 1;
                        Yodo1MasSettingConfigUtil.setDebugLogEnableOnServer(application, isEnableDebugLog);

                        if (isFirstTime) {
                            Yodo1MasLog.enableDebugLog(getEnableDebugLogValue());
                        }
                    }

                    // ump_enabled
                    if (jsonObject.has("ump_enabled")) {
                        boolean isUmpEnable = jsonObject.getBoolean("ump_enabled");
                        Yodo1MasSettingConfigUtil.setUmpEnableOnServer(application, isUmpEnable);
                    }

                    if (jsonObject.has("td_config")) {
                        JSONObject tdConfigJsonObject = jsonObject.getJSONObject("td_config");
                        if (tdConfigJsonObject.has("blacklist")) {
                            JSONArray tdConfigBlacklistJsonArray = tdConfigJsonObject.getJSONArray("blacklist");
                            String tdConfigBlacklist = tdConfigBlacklistJsonArray.toString();
                            Yodo1MasDataAnalytics.updateBlackList(tdConfigBlacklist);
                            Yodo1MasSettingConfigUtil.setTDConfigBlackListOnServer(application, tdConfigBlacklist);
                        }
                    }

                    if (jsonObject.has("debugger_enabled")) {
                        boolean debuggerEnabled = jsonObject.getBoolean("debugger_enabled");
                        Yodo1MasSettingConfigUtil.setDebuggerEnableOnServer(application, debuggerEnabled);
                    }

                    // getInt and getDouble throw when their field is missing. That jumps to the
                    // catch and skips the device profile section that follows, whereas the optInt
                    // and optDouble calls below default to 0.
                    if (jsonObject.has("anr_optimize_config")) {
                        JSONObject anrOptimizeConfigJsonObject = jsonObject.getJSONObject("anr_optimize_config");
                        int status = anrOptimizeConfigJsonObject.getInt("status");
                        double runtimeMemoryThreshold = anrOptimizeConfigJsonObject.getDouble("runtime_memory_threshold");
                        Yodo1MasSettingConfigUtil.saveAnrOptimizeStatus(application, status == 1);
                        Yodo1MasSettingConfigUtil.saveRMTValue(application, runtimeMemoryThreshold);
                    }

                    if (jsonObject.has("device_profile_config")) {
                        JSONObject dpConfig = jsonObject.getJSONObject("device_profile_config");
                        if (dpConfig.has("device_tier")) {
                            JSONObject tier = dpConfig.getJSONObject("device_tier");
                            double memHigh = tier.optDouble("memory_gb_high", 0);
                            double memMedium = tier.optDouble("memory_gb_medium", 0);
                            int cpuHigh = tier.optInt("cpu_cores_high", 0);
                            int cpuMedium = tier.optInt("cpu_cores_medium", 0);
                            // All four thresholds must be positive. For example, memory 6 and 3
                            // with cpu cores 8 and 0 leaves the stored tier config unchanged.
                            if (memHigh > 0 && memMedium > 0 && cpuHigh > 0 && cpuMedium > 0) {
                                Yodo1MasSettingConfigUtil.saveDeviceProfileTierConfig(
                                        application, memHigh, memMedium, cpuHigh, cpuMedium);
                            }
                        }
                        if (dpConfig.has("triggers")) {
                            JSONObject triggers = dpConfig.getJSONObject("triggers");
                            int firstTrigger = triggers.optInt("", 0);
                            int secondTrigger = triggers.optInt("", 0);
                            int bgSec = triggers.optInt("background_sec", 0);
                            // Saved only when all three trigger values are positive. A single
                            // missing value, read as 0, drops the whole group.
                            if (firstTrigger > 0 && secondTrigger > 0 && bgSec > 0) {
                                Yodo1MasSettingConfigUtil.saveDeviceProfileTriggerConfig(
                                        application, firstTrigger, secondTrigger, bgSec);
                            }
                        }
                    }

                } catch (JSONException e) {
                    Yodo1MasLog.d(TAG, "getSettingConfigFromServer parsing json error: " + e.getMessage());
                }
            }

            @Override
            public void onError(Exception error) {
                Yodo1MasLog.d(TAG, "getSettingConfigFromServer onFailure error: " + error.getMessage());
            }
        });
    }

    /**
     * Same body as the setting request, plus the device profile.
     */
    public String getInitRequestPostJson(Activity activity) {
        JSONObject body = buildBaseRequestPostJson(activity);
        appendDeviceProfileForInit(body);
        return body.toString();
    }

    /**
     * Stores the token from the config-info endpoint only for HTTP 200 responses that carry a
     * token field. Other responses and request failures are only logged.
     */
    private void getConfigurationInfoFromServer(String appKey) {
        String url = "https://sdk.ad-config.example/v1/config/info";
        HashMap<String, String> params = new HashMap<>();
        params.put("appkey", appKey);
        Yodo1MasNetwork.getInstance().GET(url, params, new Yodo1MasNetwork.ResultCallback() {
            @Override
            public void onSuccess(final String body, int httpCode, String errorMessage) {
                Yodo1MasLog.d(TAG, "getConfigurationInfoFromServer responseCode: " + httpCode);
                if (httpCode == 200) {
                    if (!TextUtils.isEmpty(body)) {
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            if (jsonObject.has("token")) {
                                String token = jsonObject.getString("token");

                                Yodo1MasSettingConfigUtil.saveToken(application, token);
                            }
                        } catch (Exception e) {
                            Yodo1MasLog.d(TAG, e.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onError(Exception error) {
                Yodo1MasLog.d(TAG, "getConfigurationInfoFromServer onFailure error: " + error.getMessage());
            }
        });
    }

    public Yodo1MasAdTimesSetting getAdTimesSetting(Yodo1Mas.AdType adType) {
        return mediationAdapterProvider.getAdTimesSetting(adType);
    }

    public boolean getPersonalizedState() {
        return Yodo1MasPrivacy.getInstance().getPersonalizedState();
    }

    public boolean isGDPRUserConsent() {
        return Yodo1MasPrivacy.getInstance().getGDPRUserConsent();
    }

    public boolean isCCPADoNotSell() {
        return Yodo1MasPrivacy.getInstance().getCCPADoNotSell();
    }

    public boolean isCOPPAAgeRestricted() {
        return Yodo1MasPrivacy.getInstance().getCOPPAAgeRestricted();
    }

    public boolean isDebug() {
        return debug;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public boolean isInit() {
        return isInit;
    }

    public boolean isFullScreenAdShowing() {
        return isFullScreenAdShowing;
    }

    /**
     * When a full-screen ad closes and the config check helper is waiting to reset, the reset runs
     * now. While an ad is showing, the reset stays pending.
     */
    public void updateFullScreenAdState(Activity activity, boolean isFullScreenAdShowing) {
        this.isFullScreenAdShowing = isFullScreenAdShowing;
        if (!isFullScreenAdShowing && Yodo1MasAdConfigCheckHelper.getInstance().isWaitingForRest()) {
            Yodo1MasAdConfigCheckHelper.getInstance().resetAdsAfterAdShowEnd(activity);
        }
    }

    public boolean isTestDevice() {
        return "".equals(appInfo.get(KEY_TEST_DEVICE));
    }

    public boolean isTestMode() {
        return "".equals(appInfo.get(KEY_TEST_MODE));
    }

    private boolean isTestAd() {
        return "".equals(appInfo.get(KEY_TEST_MODE)) && "".equals(appInfo.get(KEY_TEST_DEVICE));
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Stores the consent value first, then asks each adapter registered at that moment to update
     * its privacy settings. The CCPA, COPPA and personalized setters below follow the same order.
     */
    public void setGDPR(boolean isOpen) {
        Yodo1MasPrivacy.getInstance().setGDPRUserConsent(isOpen);
        for (Yodo1MasAdapterBase adapter : mediationAdapterProvider.getMediationMap().values()) {
            adapter.updatePrivacy();
        }
    }

    public void setCCPA(boolean isOpen) {
        Yodo1MasPrivacy.getInstance().setCCPADoNotSell(isOpen);
        for (Yodo1MasAdapterBase adapter : mediationAdapterProvider.getMediationMap().values()) {
            adapter.updatePrivacy();
        }
    }

    public void setCOPPA(boolean isOpen) {
        Yodo1MasPrivacy.getInstance().setCOPPAAgeRestricted(isOpen);
        for (Yodo1MasAdapterBase adapter : mediationAdapterProvider.getMediationMap().values()) {
            adapter.updatePrivacy();
        }
    }

    public void setPersonalizedState(boolean isOpen) {
        Yodo1MasPrivacy.getInstance().setPersonalizedState(isOpen);
        for (Yodo1MasAdapterBase adapter : mediationAdapterProvider.getMediationMap().values()) {
            adapter.updatePrivacy();
        }
    }

    /**
     * Analytics super properties are refreshed only after init. Null entries in the adapter map
     * are skipped.
     */
    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
        if (isInit()) {
            Yodo1MasDataAnalytics.updateSuperProperties(getApplication(), getAppKey());
        }
        if (mediationAdapterProvider.getMediationMap().isEmpty()) {
            return;
        }
        for (Yodo1MasAdapterBase adapter : mediationAdapterProvider.getMediationMap().values()) {
            if (adapter != null) {
                adapter.updateUserIdentifier(userIdentifier);
            }
        }
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * A null config is ignored and the current one stays. After init, the analytics super
     * properties are refreshed so they reflect the new config.
     */
    public void setAdBuildConfig(Yodo1MasAdBuildConfig buildConfig) {
        Yodo1MasLog.d(TAG, "setAdBuildConfig: adBuildConfig= " + buildConfig
                + "  isEnableUserPrivacyDialog= " + (buildConfig != null ? buildConfig.isEnableUserPrivacyDialog() : null));
        if (buildConfig != null) {
            this.adBuildConfig = buildConfig;
            if (isInit()) {
                Yodo1MasDataAnalytics.updateSuperProperties(getApplication(), getAppKey());
            }
        }
    }

    public List<Yodo1MasAdapterBase> getAdaptersForBanner() {
        return mediationAdapterProvider.getAdaptersForBanner();
    }

    public List<Yodo1MasAdapterBase> getAdaptersForInterstitial() {
        return mediationAdapterProvider.getAdaptersForInterstitial();
    }

    public List<Yodo1MasAdapterBase> getAdaptersForRewardedInterstitial() {
        return mediationAdapterProvider.getAdaptersForRewardedInterstitial();
    }

    public List<Yodo1MasAdapterBase> getAdaptersForAppOpenAd() {
        return mediationAdapterProvider.getAdaptersForAppOpenAd();
    }

    public List<Yodo1MasAdapterBase> getAdaptersForReward() {
        return mediationAdapterProvider.getAdaptersForReward();
    }

    /**
     * An empty name returns null without a lookup.
     */
    public Yodo1MasAdapterBase getAdapter(String network) {
        return TextUtils.isEmpty(network) ? null : mediationAdapterProvider.getAdapter(network);
    }

    public List<Yodo1MasAdapterBase> getAdaptersForNative() {
        return mediationAdapterProvider.getAdaptersForNative();
    }

    public boolean isAdsConfigured(Yodo1Mas.AdType adType) {
        return mediationAdapterProvider.isAdsConfigured(adType);
    }

    public void resetAllAdsAdapters() {
        mediationAdapterProvider.resetAllAdapters();
    }

    public void setAppStatusListener(Yodo1Mas.AppStatusListener listener) {
        appStatusListener = listener;
    }

    /**
     * Runs on process ON_START once initSDK has added this object as an observer. The listener is
     * told only after init and only when one is set.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onApplicationEnterForeground() {
        if (appStatusListener != null && isInit) {
            appStatusListener.onApplicationEnterForeground();
        }
    }

    /**
     * Start-up entry point. Once currentActivity is set, later calls return silently; only an
     * empty app key clears it again so the call can be retried. The rest of the chain is
     * asynchronous and ends in the listener's success or failure callback.
     */
    public void initSDK(final Activity activity, final String appKey, final Yodo1Mas.InitListener initListener) {
        if (activity == null) {
            if (initListener != null) {
                // Reported straight to the listener on the caller's thread and without failure
                // tracking, since no init state exists yet.
                initListener.onMasInitFailed(new Yodo1MasError(-400003, "The activity can not use null"));
            }
            return;
        }

        if (currentActivity != null) {
            return;
        }

        currentActivity = activity;

        if (application == null) {
            application = activity.getApplication();
        }

        sdkInitInfo = new Yodo1MasSdkInitInfo();
        sdkInitInfo.apiVersion = isUseNewApi ? "" : "";

        // Start of the overall init duration that trackSdkInitCallback and trackNetworkInitEnd
        // measure from.
        sdkInitStartTime = System.currentTimeMillis();

        if (TextUtils.isEmpty(appKey)) {
            // Clearing currentActivity lets a later call with a valid key start again.
            currentActivity = null;
            callBackInitFailed(activity, initListener, new Yodo1MasError(-400000, "appKey is invalid"));
            return;
        }

        // Applies the local meta-data flag or a server value stored by an earlier session.
        // getSettingConfigFromServer may change it later in this run.
        Yodo1MasLog.enableDebugLog(getEnableDebugLogValue());

        Yodo1MasDataAnalytics.initWithAppKey(activity, appKey);

        // Device profile setup is posted to the UI thread; runOnUiThread runs it at once if
        // already there.
        activity.runOnUiThread(() -> {
            Yodo1MasDeviceProfileProvider provider = Yodo1MasDeviceProfileProvider.getInstance();
            provider.init(activity);
            provider.startObserving();
            provider.trackInitialProfile();
        });

        // When isAreaGP holds, the SDK key meta-data is checked and a failed check ends init with
        // -400002. Otherwise the main activity's class name is recorded, so that its destruction
        // releases the adapters.
        boolean isGPVersion = Yodo1MasUtils.isAreaGP(application.getApplicationContext());
        if (isGPVersion) {
            String key = Yodo1MasUtils.getMetaData(activity.getApplicationContext(), "applovin.sdk.key", "");
            if (TextUtils.isEmpty(key) || !TextUtils.equals(key, "")) {
                callBackInitFailed(activity, initListener, new Yodo1MasError(-400002, "Please check your AppLovinSdkKey"));
                return;
            }
        } else {
            mainClassName = Yodo1MasUtils.getMainClassName(activity);
        }

        // Lifecycle.addObserver must be called on the main thread, so the registration is posted
        // there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LifecycleOwner processLifecycleOwner = ProcessLifecycleOwner.get();
                Lifecycle lifecycle = processLifecycleOwner.getLifecycle();
                lifecycle.addObserver(Yodo1MasHelper.this);
            }
        });

        // The rest of init waits for region detection. Its callback passes the consent-flow
        // geography to the configuration and then moves on to the privacy step, whatever the error
        // code.
        Yodo1MasRegionDetailHelper.getInstance().init(application,
                new Yodo1MasRegionDetailHelper.RequestRegionListener() {
                    @Override
                    public void onRequestRegionCompleted(String result, int errorCode, String errorMessage) {

                        Yodo1MasLog.d(TAG, "onRequestRegionCompleted() called with: result = [" + result + "], errorCode = [" + errorCode + "], errorMessage = [" + errorMessage + "]");

                        yodo1MasSdkConfiguration.setConsentFlowUserGeography(Yodo1MasRegionDetailHelper.getInstance().getConsentFlowUserGeography());

                        checkPrivacyPopup(activity, appKey, initListener);
                    }
                });
    }

    /**
     * Decides whether the age dialog is needed. An age stored by an earlier run skips the dialog;
     * otherwise the dialog result is stored, turned into privacy flags for the detected region,
     * and init continues. Every branch calls trackPrivacyEvent before checkUmpPrivacy.
     */
    private void checkPrivacyPopup(final Activity activity, final String appKey, final Yodo1Mas.InitListener initListener) {
        boolean isShowPrivacyDialog = adBuildConfig != null && adBuildConfig.isEnableUserPrivacyDialog();
        Yodo1MasLog.d(TAG, "initSDK with " + adBuildConfig.toString());
        // Start of the privacy step. trackPrivacyEvent reports the time elapsed since here,
        // including any time the user spends in the dialog.
        final long startTime = System.currentTimeMillis();

        if (isShowPrivacyDialog) {
            int userAge = getUserAge();

            // A positive stored age means the dialog was answered in an earlier run, so the
            // privacy flags are not derived again on this path.
            if (userAge > 0) {
                Yodo1MasLog.d(TAG, "Privacy compliance has been agreed, the player's age is " + userAge);

                yodo1MasSdkConfiguration.setUserAge(userAge);

                trackPrivacyEvent(activity, appKey, true, startTime);
                checkUmpPrivacy(activity, appKey, initListener);
                return;
            }

            String userAgreementUrl = adBuildConfig.getUserAgreementUrl();
            String privacyPolicyUrl = adBuildConfig.getPrivacyPolicyUrl();

            Yodo1MasUserPrivacyConfig userPrivacyConfig = adBuildConfig.getAgePopBuildConfig();

            Yodo1MasPrivacyDialogHelper.getInstance().showPrivacyDialog(activity, userAge, userAgreementUrl,
                    privacyPolicyUrl, userPrivacyConfig, new Yodo1MasPrivacyDialogHelper.Yodo1MasPrivacyCallback() {
                        @Override
                        public void onResult(int age) {
                            Yodo1MasLog.d(TAG, "The player's age is " + age);

                            // Persists a positive age before the privacy flags are derived, so the
                            // next launch takes the stored-age path.
                            setUserAge(age);

                            yodo1MasSdkConfiguration.setUserAge(age);

                            Yodo1MasPrivacy.getInstance().setPrivacyWithAge(age, Yodo1MasRegionDetailHelper.getInstance().getRegionDetail());

                            sdkInitInfo.showAgePop = true;

                            trackPrivacyEvent(activity, appKey, true, startTime);

                            checkUmpPrivacy(activity, appKey, initListener);
                        }
                    });

        } else {
            trackPrivacyEvent(activity, appKey, false, startTime);
            checkUmpPrivacy(activity, appKey, initListener);
        }
    }

    /**
     * Sends one privacy analytics event. It carries the string and boolean forms of the three
     * privacy flags, the time spent, the policy URLs and the UMP setting (NOT_SET when none is
     * configured). It also stores the app key in the field that getAppKey reads.
     */
    private void trackPrivacyEvent(Activity activity, String appKey, boolean showAgePop, long startTime) {
        this.appKey = appKey;
        String gdpr = Yodo1MasPrivacy.getInstance().getGDPRUserConsentString();
        String coppa = Yodo1MasPrivacy.getInstance().getCOPPAAgeRestrictedString();
        String ccpa = Yodo1MasPrivacy.getInstance().getCCPADoNotSellString();

        boolean gdprAuth = Yodo1MasPrivacy.getInstance().getGDPRUserConsent();
        boolean coppaAuth = Yodo1MasPrivacy.getInstance().getCOPPAAgeRestricted();
        boolean ccpaAuth = Yodo1MasPrivacy.getInstance().getCCPADoNotSell();

        long time = System.currentTimeMillis() - startTime;

        String privacyPolicyUrl = adBuildConfig != null ? adBuildConfig.getPrivacyPolicyUrl() : null;
        String userAgreementUrl = adBuildConfig != null ? adBuildConfig.getUserAgreementUrl() : null;
        Yodo1MasAdBuildConfig.UMPState umpState =
                adBuildConfig != null && adBuildConfig.isEnableUserMessageingPlatform() != null
                        ? adBuildConfig.isEnableUserMessageingPlatform()
                        : Yodo1MasAdBuildConfig.UMPState.NOT_SET;

        Yodo1MasDataAnalytics.trackPrivacy(showAgePop, gdpr, coppa, ccpa,
                gdprAuth, coppaAuth, ccpaAuth, time, privacyPolicyUrl, userAgreementUrl,
                umpState.getValue(), getUserAge());
    }

    /**
     * Runs on a new background thread. Each appInfo key is filled only if still absent. It then
     * starts the cache and server init, the setting and config-info requests and the pending
     * ad-report retry. Three seconds later, on the main handler, it registers the lifecycle
     * callbacks and the auto-check loop.
     */
    private void doInitInfo(final Activity activity, final String appKey, final Yodo1Mas.InitListener initListener) {
        new Thread(() -> {

            if (appInfo.get(KEY_SDK_VERSION) == null) {
                // A version set in the manifest meta-data wins over the built-in one.
                String SDKVersionName = Yodo1MasUtils.getMetaData(activity.getApplicationContext(), "MAS_SDK_VERSION_NAME", "");
                if (TextUtils.isEmpty(SDKVersionName)) {
                    SDKVersionName = Yodo1MasUtils.getSdkVersion();
                }
                appInfo.put(KEY_SDK_VERSION, SDKVersionName);
            }

            if (appInfo.get(KEY_SDK_TYPE) == null) {
                String sdkType = Yodo1MasUtils.getSdkTypeDisplayName(application.getApplicationContext());
                if (!TextUtils.isEmpty(sdkType)) {
                    appInfo.put(KEY_SDK_TYPE, sdkType);
                }
            }

            if (appInfo.get(KEY_APP_KEY) == null) {
                appInfo.put(KEY_APP_KEY, appKey);
            }

            if (appInfo.get(KEY_APP_VERSION) == null) {
                appInfo.put(KEY_APP_VERSION, Yodo1MasUtils.getAppVersion(activity));
            }

            if (appInfo.get(KEY_APP_BUNDLE_ID) == null) {
                appInfo.put(KEY_APP_BUNDLE_ID, activity.getPackageName());
            }

            // The advertising id is read only when the user is not age restricted and isAreaGP
            // holds. Any failure leaves it unset, and buildBaseRequestPostJson then omits it.
            if (appInfo.get(KEY_GAID) == null && !isCOPPAAgeRestricted() && Yodo1MasUtils.isAreaGP(activity)) {
                try {
                    String gaid = Yodo1MasGmsUtil.getAdvertisingId(activity);
                    if (!TextUtils.isEmpty(gaid)) {
                        appInfo.put(KEY_GAID, gaid);
                    }
                } catch (Exception ignored) {
                }
            }

            if (appInfo.get(KEY_ANDROID_ID) == null) {
                String androidId = Yodo1MasSystemUtil.getAndroidId(activity);
                if (!TextUtils.isEmpty(androidId)) {
                    appInfo.put(KEY_ANDROID_ID, androidId);
                }
            }

            if (appInfo.get(KEY_ADMOB_ID) == null) {
                String admobId = Yodo1MasUtils.getAdmobId(activity.getApplicationContext());
                if (!TextUtils.isEmpty(admobId)) {
                    appInfo.put(KEY_ADMOB_ID, admobId);
                }
            }

            // isAutoCheck is false here, so a failure of this first request does not add
            // auto-check backoff.
            doInit(activity, appKey, initListener, false);

            getSettingConfigFromServer(activity, appKey);
            getConfigurationInfoFromServer(appKey);

            Yodo1MasAdReportHelper.getInstance().retrySendReport();

            // Delayed on the main handler, so the lifecycle callbacks and the auto-check loop
            // start about 3 s after the init request, on the UI thread.
            handler.postDelayed(() -> registerReceiver(activity, appKey, initListener), 3000);
        }).start();
    }

    private void registerReceiver(final Activity activity, final String appKey, final Yodo1Mas.InitListener initListener) {
        // Unregistering first keeps the callbacks from being registered twice if this runs again.
        activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallback);
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallback);

        autoCheckGetInitConfigFromServerLogic(activity, appKey, initListener);
    }

    /**
     * Either source can turn debug logging on, and neither can turn off what the other enables.
     */
    private boolean getEnableDebugLogValue() {
        boolean enableDebugLogOnLocal = Yodo1MasUtils.getMetaData(application, "com.drateno.mas.EnableDebugLogging", false);
        boolean enableDebugLogOnServer = Yodo1MasSettingConfigUtil.isDebugLogEnableOnServer(application);
        Yodo1MasLog.d(TAG, "enableDebugLogOnLocal:" + enableDebugLogOnLocal + "  enableDebugLogOnServer:"
                + enableDebugLogOnServer);
        return enableDebugLogOnServer || enableDebugLogOnLocal;
    }

    /**
     * Releases every adapter and stops device profile observing. Only the destruction of the
     * recorded main activity triggers it.
     */
    private void destroyAdAdapters() {
        mediationAdapterProvider.destroyAdapters(application);
        Yodo1MasDeviceProfileProvider.getInstance().stopObserving();
    }

    /**
     * Starts a main-thread loop that retries the init-config request until a server config
     * arrives. Each run reposts itself, checks connectivity, respects the backoff and probes the
     * host. Only when the host is reachable and an activity is usable does it send the request,
     * with isAutoCheck true. Nothing starts if init has finished or a server config has already
     * arrived.
     */
    private void autoCheckGetInitConfigFromServerLogic(final Activity activity, final String appKey,
                                                       final Yodo1Mas.InitListener initListener) {
        if (!isInit() && !adConfigFromServerFlag) {
            // Prefers the application over the activity as the context for the connectivity and
            // probe calls.
            final Context appContext = application != null ? application : activity.getApplicationContext();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The only exit that ends the loop, because returning here skips the repost
                    // below.
                    if (adConfigFromServerFlag) {
                        Yodo1MasLog.d(TAG, "autoCheckGetInitConfigFromServerLogic run: the adConfigFromServerFlag value is true, no need to continue the check logic");
                        return;
                    }

                    // Reposted before any check, so every early return after this point still
                    // leaves the next run scheduled.
                    handler.postDelayed(this, AUTO_CHECK_INTERVAL_MS);

                    ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo netInfo = cm.getActiveNetworkInfo();
                    boolean isAvailable = netInfo != null && netInfo.isConnected();

                    if (isAvailable && !isRequesting) {
                        long nowElapsed = SystemClock.elapsedRealtime();
                        // Example: one failure at elapsed 50000 ms sets the limit to 60000. Runs
                        // before that log and return, and the first tick at or after 60000 probes
                        // again.
                        if (nowElapsed < initConfigAutoRetryNotBeforeElapsedMs) {
                            Yodo1MasLog.d(TAG, "autoCheck skip: still in backoff, remainMs="
                                    + (initConfigAutoRetryNotBeforeElapsedMs - nowElapsed));
                            return;
                        }

                        final String hostProbeBaseUrl =
                                Yodo1MasNetwork.resolveMasHostProbeBaseUrl(appContext);
                        Yodo1MasNetworkConnectivityChecker.getInstance().checkHost(
                                appContext,
                                hostProbeBaseUrl,
                                hostProbeResult -> {
                                    // State may have changed while the probe ran, for example a
                                    // request started or a response arrived, so both flags are
                                    // checked again.
                                    if (adConfigFromServerFlag || isRequesting) {
                                        return;
                                    }
                                    // A host result other than reachable counts as a failure and
                                    // extends the backoff. The missing-activity case below returns
                                    // without adding backoff.
                                    if (!"reachable".equals(hostProbeResult)) {
                                        Yodo1MasLog.d(TAG, "autoCheck skip getInitConfigFromServer: MAS host result="
                                                + hostProbeResult + " baseUrl=" + hostProbeBaseUrl);
                                        onInitConfigAutoRetryFailed();
                                        return;
                                    }
                                    // Uses the latest started activity, because the one passed to
                                    // initSDK may no longer be usable.
                                    Activity act = currentActivity;
                                    if (!isActivityUsableForInit(act)) {
                                        Yodo1MasLog.d(TAG, "autoCheck skip getInitConfigFromServer: no usable Activity");
                                        return;
                                    }
                                    getInitConfigFromServer(act, appKey, initListener, true);
                                });
                    }
                }
            };

            Yodo1MasLog.d(TAG, "autoCheckGetInitConfigFromServerLogic: ");
            handler.postDelayed(runnable, AUTO_CHECK_INTERVAL_MS);
        } else {
            Yodo1MasLog.d(TAG, "The MAS SDK isInit is: " + isInit() + " adConfigFromServerFlag is: " + adConfigFromServerFlag + " so no need do the reCheckGetInitConfigFromServerLogic");
        }
    }

    /**
     * Counts a failed auto retry and sets the earliest time for the next probe. The index is
     * clamped to the array end: failures 1, 2 and 3 wait 10000, 20000 and 30000 ms, and every
     * later failure waits 30000. Nothing in this class lowers the count.
     */
    private void onInitConfigAutoRetryFailed() {
        initConfigAutoRetryFailures++;
        int idx = Math.min(
                initConfigAutoRetryFailures - 1,
                INIT_CONFIG_AUTO_RETRY_BACKOFF_MS.length - 1);
        long backoffMs = INIT_CONFIG_AUTO_RETRY_BACKOFF_MS[idx];
        initConfigAutoRetryNotBeforeElapsedMs = SystemClock.elapsedRealtime() + backoffMs;
        Yodo1MasLog.d(TAG, "autoCheck backoff: failures=" + initConfigAutoRetryFailures
                + " delayMs=" + backoffMs);
    }

    /**
     * Rejects null, finishing and destroyed activities, so the request is only made with one that
     * is still alive.
     */
    private static boolean isActivityUsableForInit(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        return !activity.isDestroyed();
    }

    /**
     * When the consent flow completes, with or without an error, records whether the user was new
     * and then loads the remote ad-quality config. The ad-quality helper is initialised only when
     * a key comes back, but init continues with doInitInfo in either case.
     */
    private void checkUmpPrivacy(Activity activity, String appKey, Yodo1Mas.InitListener initListener) {
        Yodo1MasUmpHelper.getInstance().checkUMPGDPRPrivacy(activity, new Yodo1MasUmpHelper.UmpPrivacyCheckListener() {
            @Override
            public void onCompleted(Yodo1MasUmpError error, boolean isNewUser) {
                sdkInitInfo.showUMPPop = isNewUser;

                if (error != null) {
                    Yodo1MasLog.d(TAG, "UMP check onCompleted errorCode: " + error.getCode() + " errorMessage: " + error.getMessage());
                } else {
                    Yodo1MasLog.d(TAG, "UMP check onCompleted");
                }

                // after completed the consent logic,get the remote ad quality config
                Yodo1MasAdQualityRemoteConfigHelper.getInstance().init(application, appKey, new Yodo1MasAdQualityRemoteConfigHelper.AdQualityRemoteConfigListener() {
                    @Override
                    public void onCompleted(String adQualityKey, String error, String jsonString) {
                        if (!TextUtils.isEmpty(adQualityKey)) {
                            Yodo1MasAdQualityHelper.initialize(application, adQualityKey, Yodo1MasHelper.getInstance().isDebug(), jsonString);
                        } else {
                            Yodo1MasLog.d(TAG, "Remote adQuality config onCompleted(): error: " + error);
                        }

                        doInitInfo(activity, appKey, initListener);
                    }
                });
            }
        });
    }

    /**
     * Does nothing after init. Otherwise it applies a valid cached config right away when one
     * exists, and always asks the server too. The cache flag set here decides how
     * handleGetInitConfigServerResponse treats the reply.
     */
    private void doInit(final Activity activity, final String appKey, final Yodo1Mas.InitListener initListener, final boolean isAutoCheck) {
        if (isInit()) {
            return;
        }

        boolean isTestDevice = Yodo1MasUtils.isDebug(activity);
        boolean isUseTestDataValue = Yodo1MasUtils.getMetaData(activity, "", false);
        String initCacheJson = Yodo1MasInitCacheUtil.readValidInitConfigCache(
                activity,
                isTestDevice,
                isUseTestDataValue,
                getStoreCode());
        // Overwritten on each call, so it reflects only the latest cache read; auto-check requests
        // reuse the value from the last doInit.
        isInitFromCache = initCacheJson != null;
        if (isInitFromCache) {
            sdkInitInfo.adInitFromCache = true;
            dealWithGetAdConfigResponse(
                    activity,
                    initCacheJson,
                    isTestDevice,
                    isUseTestDataValue,
                    initListener,
                    getPackageName(activity));
        }

        getInitConfigFromServer(activity, appKey, initListener, isAutoCheck);
    }

    /**
     * Sends one init-config POST unless the device is offline or a request is already running.
     * Analytics for the attempt go out once both the connectivity check and the POST have
     * answered, through the shared InitTrackResult. isAutoCheck marks calls from the auto-check
     * loop, and only those add backoff on failure.
     */
    private void getInitConfigFromServer(final Activity activity, final String appKey,
                                         final Yodo1Mas.InitListener initListener,
                                         final boolean isAutoCheck) {
        Yodo1MasLog.d(TAG, "getInitConfigFromServer: isAutoRetry: " + isAutoCheck);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        boolean isAvailable = netInfo != null && netInfo.isConnected();
        if (!isAvailable || isRequesting) {
            return;
        }

        isRequesting = true;

        // The test flags are captured once per request and reused both for parsing the response
        // and for tracking.
        final boolean isTestDevice = Yodo1MasUtils.isDebug(activity);
        final boolean isUseTestDataValue = Yodo1MasUtils.getMetaData(activity, "", false);
        final String url = Yodo1MasNetwork.buildInitConfigRequestUrl(activity, appKey);

        // Stores the start time in appInfo; trackInitEnd subtracts it from the POST end time.
        trackInitStart();

        final InitTrackResult initTrackResult = new InitTrackResult();
        // Lock for this request only. The connectivity and POST callbacks may arrive on different
        // threads, and each must see the fields the other wrote.
        final Object trackLock = new Object();

        Yodo1MasNetworkConnectivityChecker.getInstance().check(activity, networkConnectivity -> {
            synchronized (trackLock) {
                initTrackResult.networkConnectivity = networkConnectivity;
                tryTrackInitEnd(initTrackResult, isTestDevice, isUseTestDataValue, activity, isAutoCheck);
            }
        });

        Yodo1MasNetwork.getInstance().POST(url, getInitRequestPostJson(activity), getRequestHeaders(), new Yodo1MasNetwork.ResultCallback() {
            @Override
            public void onSuccess(String body, int responseCode, String errorMessage) {
                Yodo1MasLog.d(TAG, "onResponse - code:" + responseCode);

                final long postEndTime = System.currentTimeMillis();

                // The guard is cleared and the server flag set before the response is processed.
                // The flag is set even for non-200 codes, which ends the auto-check loop.
                isRequesting = false;
                adConfigFromServerFlag = true;

                handleGetInitConfigServerResponse(
                        activity,
                        body,
                        responseCode,
                        errorMessage,
                        isTestDevice,
                        isUseTestDataValue,
                        initListener);

                // Recorded after the response has been handled. If the connectivity result is
                // already in, tracking happens now; otherwise it happens in that callback.
                synchronized (trackLock) {
                    initTrackResult.isResponse = true;
                    initTrackResult.responseCode = responseCode;
                    initTrackResult.failureMessage = errorMessage;
                    initTrackResult.response = body;
                    initTrackResult.postEndTime = postEndTime;

                    tryTrackInitEnd(initTrackResult, isTestDevice, isUseTestDataValue, activity, isAutoCheck);
                }
            }

            @Override
            public void onError(Exception error) {
                Yodo1MasLog.d(TAG, "onFailure: error: " + error.getMessage());

                final long postEndTime = System.currentTimeMillis();

                isRequesting = false;
                // Only auto-check calls extend the backoff. A failed first request leaves it
                // untouched, so the loop's first probe waits only the normal 10 s interval.
                if (isAutoCheck) {
                    onInitConfigAutoRetryFailed();
                }

                synchronized (trackLock) {
                    initTrackResult.isResponse = false;
                    initTrackResult.responseCode = 0;
                    initTrackResult.failureMessage = error.getMessage();
                    initTrackResult.response = null;
                    initTrackResult.postEndTime = postEndTime;

                    tryTrackInitEnd(initTrackResult, isTestDevice, isUseTestDataValue, activity, isAutoCheck);
                }
            }
        });
    }

    /**
     * Sends the init-end event once both halves are present. Any exception from tracking is caught
     * and logged here, so it does not escape into the network callbacks.
     */
    private void tryTrackInitEnd(InitTrackResult initTrackResult,
                                 boolean isTestDevice,
                                 boolean isUseTestDataValue,
                                 Activity activity,
                                 boolean isAutoCheck) {
        if (initTrackResult.canTrack()) {
            try {
                trackInitEnd(initTrackResult, isTestDevice, isUseTestDataValue, activity, isAutoCheck);
            } catch (Exception e) {
                Yodo1MasLog.d(TAG, "trackInitEnd error: " + e.getMessage());
            }
        }
    }

    private void trackInitStart() {
        final long startTime = System.currentTimeMillis();

        appInfo.put(KEY_INIT_TIME, startTime);
    }

    /**
     * Reports one init request. The duration is the POST end time minus the start stored by
     * trackInitStart, e.g. 1850 - 1000 = 850 ms; a missing start falls back to now and gives 0 or
     * less. The body is parsed only when a response was received, and failures report null config
     * data.
     */
    private void trackInitEnd(InitTrackResult initResult,
                              boolean isTestDevice,
                              boolean isUseTestDataValue,
                              Context context,
                              boolean isAutoCheck) {
        Object object = appInfo.get(KEY_INIT_TIME);
        long startTime = object != null ? ((long) object) : System.currentTimeMillis();
        long endTime = initResult.postEndTime;
        long milliseconds = endTime - startTime;

        Yodo1MasInitData initConfigData = initResult.isResponse
                ? Yodo1MasUtils.formatInitDataFromJson(
                        context,
                        initResult.response,
                        isTestDevice,
                        isUseTestDataValue,
                        getStoreCode())
                : null;

        String initApiVersion = isUseNewApi ? "" : "";
        Yodo1MasDataAnalytics.trackAdInit(
                initResult.isResponse,
                initResult.responseCode,
                initResult.failureMessage,
                milliseconds,
                initConfigData,
                isAutoCheck,
                initApiVersion,
                initResult.networkConnectivity);
    }

    /**
     * Logs a multi-line init summary. The app key and privacy lines are left out when sensitive
     * logs are disabled in meta-data, unless server-side debug logging is on. The advertising id
     * is shown only when present and the user is not age restricted; otherwise the Android id is
     * shown if present.
     */
    private void printInitLog() {
        boolean isDisableSensitive = Yodo1MasUtils.getMetaData(application, "com.drateno.mas.DisableSensitiveLogs", false);
        boolean enableDebugLogOnServer = Yodo1MasSettingConfigUtil.isDebugLogEnableOnServer(application);

        StringBuilder builder = new StringBuilder("");
        builder.append(appInfo.get(KEY_SDK_VERSION)).append("-").append(appInfo.get(KEY_SDK_TYPE)).append("\n");
        if (enableDebugLogOnServer || !isDisableSensitive) {
            builder.append("AppKey: ").append(appInfo.get(KEY_APP_KEY)).append("\n");
        }
        builder.append("Bundle ID: ").append(appInfo.get(KEY_APP_BUNDLE_ID)).append("\n");
        // Both the success and failure paths set KEY_INIT_STATUS, so None means neither has run
        // yet.
        if (appInfo.get(KEY_INIT_STATUS) != null) {
            builder.append("Init Status: ").append(appInfo.get(KEY_INIT_MSG)).append("\n");
        } else {
            builder.append("Init Status: None\n");
        }
        if (appInfo.get(KEY_GAID) != null && !Yodo1MasHelper.getInstance().isCOPPAAgeRestricted()) {
            builder.append("GAID is: ").append(appInfo.get(KEY_GAID)).append(" (use this for test devices)\n");
        } else if (appInfo.get(KEY_ANDROID_ID) != null) {
            builder.append("AndroidID is: ").append(appInfo.get(KEY_ANDROID_ID)).append(" (use this for test devices)\n");
        }
        boolean isGPVersion = Yodo1MasUtils.isAreaGP(application.getApplicationContext());
        if (isGPVersion) {
            if (appInfo.get(KEY_ADMOB_ID) != null) {
                builder.append("").append(appInfo.get(KEY_ADMOB_ID)).append("\n");
            } else {
                builder.append("");
            }
        } else {
            if (appInfo.get(KEY_IS_CN_STORE_ON) != null) {
                builder.append("Is CN Store On: ").append(appInfo.get(KEY_IS_CN_STORE_ON)).append("\n");
            }
            String channelCodePublish = getStoreCode();
            if (!TextUtils.isEmpty(channelCodePublish)) {
                builder.append("Store Code is: ").append(channelCodePublish).append("\n");
            }
        }
        if (appInfo.get(KEY_TEST_DEVICE) != null) {
            builder.append("Test Device: ").append(appInfo.get(KEY_TEST_DEVICE)).append("\n");
        } else {
            builder.append("Test Device: None\n");
        }
        if (appInfo.get(KEY_TEST_MODE) != null) {
            builder.append("Test Ad: ").append(appInfo.get(KEY_TEST_MODE)).append("\n");
        } else {
            builder.append("Test Ad: None\n");
        }

        if (enableDebugLogOnServer || !isDisableSensitive) {
            if (isGPVersion) {
                builder.append("Age Restricted User").append(Yodo1MasPrivacy.getInstance().getCOPPAAgeRestrictedPrintValue()).append("\nHas User Consent");
                builder.append(Yodo1MasPrivacy.getInstance().getGDPRUserConsentPrintValue()).append("\n\"Do Not Sell\"");
                builder.append(Yodo1MasPrivacy.getInstance().getCCPADoNotSellPrintValue()).append("\n");
            } else {
                builder.append("\"Disabled Personalized State\"").append(Yodo1MasPrivacy.getInstance().getPersonalizedStatePrintValue()).append("\n");
            }
        }

        builder.append("******************************************");

        Yodo1MasLog.i(TAG, builder.toString());
    }

    /**
     * Creates and starts the adapters named by the applied config. Two maps turn mediation and
     * network names into class names, and some entries exist only when the user is not COPPA age
     * restricted, so those networks are skipped even if the config lists them. Expected results
     * are recorded first, then mediation adapters start before network adapters.
     */
    private void doInitAdapter(final Activity activity, final Yodo1Mas.InitListener initListener) {
        Yodo1MasLog.d(TAG, "The initialization of adapters is start...");
        HashMap<String, String> adapterClassMap = new HashMap<>();
        adapterClassMap.put("ADMOB", "");
        if (!isCOPPAAgeRestricted()) {
            adapterClassMap.put("APPLOVIN", "applovin.Yodo1MasAppLovinMaxAdapter");
            adapterClassMap.put("AURION11", "aurion11.Yodo1MasAurion11Adapter");
        }
        adapterClassMap.put("IRONSOURCE", "ironsource.Yodo1MasIronSourceMaxAdapter");
        adapterClassMap.put("TOPON_HYPERBID", "topon.Yodo1MasTopOnHyperbidAdapter");
        HashMap<String, String> networkClassMap = new HashMap<>();

        networkClassMap.put("admob", "");
        networkClassMap.put("gam_google", "gam.Yodo1MasGoogleAdManagerAdapter");
        networkClassMap.put("facebook", "facebook.Yodo1MasFacebookAdapter");
        networkClassMap.put("fyber", "fyber.Yodo1MasFyberAdapter");
        networkClassMap.put("inmobi", "inmobi.Yodo1MasInMobiAdapter");
        networkClassMap.put("ironsource", "ironsource.Yodo1MasIronSourceAdapter");
        networkClassMap.put("mintegral", "mintegral.Yodo1MasMintegralAdapter");
        networkClassMap.put("pangle", "pangle.Yodo1MasPangleAdapter");
        networkClassMap.put("", "");
        networkClassMap.put("unity", "unityads.Yodo1MasUnityAdsAdapter");
        networkClassMap.put("vungle", "vungle.Yodo1MasVungleAdapter");
        networkClassMap.put("yandex", "yandex.Yodo1MasYandexAdapter");
        if (!isCOPPAAgeRestricted()) {
            networkClassMap.put("applovin", "applovin.Yodo1MasAppLovinAdapter");
            networkClassMap.put("bigo", "bigo.Yodo1MasBigoAdapter");
        }

        networkClassMap.put("tencent", "tencent.Yodo1MasTencentAdapter");

        networkClassMap.put("", "");
        networkClassMap.put("233", "");
        networkClassMap.put("honor", "honor.Yodo1MasHonorAdapter");
        networkClassMap.put("", "");
        networkClassMap.put("oppo", "oppo.Yodo1MasOppoAdapter");
        networkClassMap.put("", "");
        networkClassMap.put("vivo", "vivo.Yodo1MasVivoAdapter");
        networkClassMap.put("4399", "");
        networkClassMap.put("", "");
        networkClassMap.put("", "");
        networkClassMap.put("douyingame", "douyingame.Yodo1MasDouyinGameAdapter");
        if (isTestAd()) {
            networkClassMap.put("", "");
        }

        //init network and mediation result list
        recordAvailableNetworks(initConfig.mediation_list, initConfig.ad_network_list, adapterClassMap, networkClassMap);
        trackNetworkInitStart();

        if (initConfig.mediation_list != null && !initConfig.mediation_list.isEmpty()) {
            Yodo1MasLog.d(TAG, "Initializing the mediation adapter...");
            for (Yodo1MasInitMediationInfo mediationInfo : initConfig.mediation_list) {
                String mediationName = mediationInfo.name;
                String className = adapterClassMap.get(mediationName);
                doInitAdapter(activity, mediationName, className, mediationInfo.app_id,
                        mediationInfo.app_key, mediationInfo.amazon, initListener);
            }
        } else {
            Yodo1MasLog.d(TAG, "The mediation config is empty");
        }

        if (initConfig.ad_network_list != null && !initConfig.ad_network_list.isEmpty()) {
            Yodo1MasLog.d(TAG, "Initializing the network adapter...");
            for (Yodo1MasInitNetworkInfo networkInfo : initConfig.ad_network_list) {
                String networkName = networkInfo.ad_network_name;
                String className = networkClassMap.get(networkName);
                doInitAdapter(activity, networkName, className, networkInfo.ad_network_app_id,
                        networkInfo.ad_network_app_key, null, initListener);
            }
        } else {
            Yodo1MasLog.d(TAG, "The network config is empty");
        }

        // The success summary and banner check run when either list has entries, without waiting
        // for adapter callbacks. With both lists empty, doInitSuccessful is not called.
        if (initConfig.mediation_list != null && !initConfig.mediation_list.isEmpty()) {
            doInitSuccessful(activity, initListener);
        } else if (initConfig.ad_network_list != null && !initConfig.ad_network_list.isEmpty()) {
            doInitSuccessful(activity, initListener);
        }

        Yodo1MasLog.d(TAG, "The initialization of adapters is end");
    }

    /**
     * Loads one adapter class reflectively and starts it. A loaded class that extends the adapter
     * base is registered, given its ad ids, timed and initialised, and each callback records the
     * outcome and checks whether all expected networks have answered. A class that fails to load
     * or has another type is removed from trackNetworksSet so the final count can still be
     * reached; an empty class name is only logged.
     */
    private void doInitAdapter(final Activity activity, final String networkName,
                               String className, String appId, String appKey,
                               Yodo1MasInitMediationAdapterInfo amazonInfo, final Yodo1Mas.InitListener initListener) {
        if (!TextUtils.isEmpty(className)) {
            Object object = null;
            final String adapterClassName = "" + className;
            try {
                // newInstance needs an accessible no-argument constructor. Load errors are logged
                // and leave object null, which the branch below handles.
                object = Class.forName(adapterClassName).newInstance();
            } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
                Yodo1MasLog.d(TAG, "method doInitAdapter error: " + e.getMessage());
            }

            if (object instanceof Yodo1MasAdapterBase) {
                Yodo1MasAdapterBase.Config config = new Yodo1MasAdapterBase.Config(networkName, appId, appKey, amazonInfo);

                Yodo1MasAdapterBase adapter = (Yodo1MasAdapterBase) object;
                // Registered before doInitAdvert, which looks adapters up by name to fill their ad
                // ids.
                mediationAdapterProvider.putAdapter(networkName, adapter);

                doInitAdvert(activity, networkName);

                // Timed just before initSDK, so the recorded duration covers the adapter's own
                // init.
                networkInitTimeMap.put(networkName, System.currentTimeMillis());

                adapter.initSDK(activity, config, new Yodo1MasAdapterBase.InitCallback() {
                    @Override
                    public void onAdapterInitSuccessful(String adapterName) {
                        Yodo1MasLog.d(TAG, "adapter init successful - " + networkName + ":" + adapterClassName);
                        // The result map is written before trackNetworkInitEnd compares sizes, so
                        // this callback can be the one that completes the set.
                        trackNetworksInitResultMap.put(networkName, true);
                        recordNetworkInitResult(networkName, true, null);
                        trackNetworkInitEnd();
                    }

                    @Override
                    public void onAdapterInitFailed(String adapterName, Yodo1MasError error) {
                        Yodo1MasLog.d(TAG, "adapter init failed - " + networkName + ":" + adapterClassName + "," + error.getMessage());
                        trackNetworksInitResultMap.put(networkName, false);
                        recordNetworkInitResult(networkName, false, error);
                        trackNetworkInitEnd();
                        Yodo1MasLog.d(TAG, "adapter init failed - " + networkName + ":" + adapterClassName + "," + error.getMessage());
                    }
                });
            } else {
                if (object == null) {
                    Yodo1MasLog.d(TAG, "adapter class not found - " + adapterClassName);
                } else {
                    Yodo1MasLog.d(TAG, "Yodo1MasAdapterBase - " + adapterClassName);
                }
                // Removing the name lowers the expected count. Otherwise the set would stay one
                // larger than the results and the summary would never be sent.
                if (!TextUtils.isEmpty(networkName) && trackNetworksSet.contains(networkName)) {
                    trackNetworksSet.remove(networkName);
                }
            }
        } else {
            Yodo1MasLog.d(TAG, "adapter init - adapter not found,sdk version is too low:" + networkName);
        }
    }

    /**
     * Fills the new adapter's ad id lists for each configured ad type. With no network config
     * stored, it returns without setting any ids.
     */
    private void doInitAdvert(Activity activity, String networkName) {
        Yodo1MasNetworkConfig networkConfig = mediationAdapterProvider.getNetworkConfig();
        if (networkConfig == null) {
            return;
        }

        if (networkConfig.reward != null) {
            doInitAdvert(activity, networkConfig.reward, Yodo1Mas.AdType.Reward, networkName);
        }

        if (networkConfig.interstitial != null) {
            doInitAdvert(activity, networkConfig.interstitial, Yodo1Mas.AdType.Interstitial, networkName);
        }

        if (networkConfig.banner != null) {
            doInitAdvert(activity, networkConfig.banner, Yodo1Mas.AdType.Banner, networkName);
        }

        if (networkConfig.nativeads != null) {
            doInitAdvert(activity, networkConfig.nativeads, Yodo1Mas.AdType.Native, networkName);
        }

        if (networkConfig.rewardinter != null) {
            doInitAdvert(activity, networkConfig.rewardinter, Yodo1Mas.AdType.RewardedInterstitial, networkName);
        }

        if (networkConfig.openads != null) {
            doInitAdvert(activity, networkConfig.openads, Yodo1Mas.AdType.AppOpen, networkName);
        }
    }

    // Fills the ad id list of the given ad type on the adapter matching networkName
    private void doInitAdvert(Activity activity, Yodo1MasNetworkAdvert advert,
                              Yodo1Mas.AdType adType, String networkName) {

        // Handle mediation_list config
        List<Yodo1MasNetworkMediation> mediationList = advert.mediation_list;
        // Mediation entries need both a name and a unit id and must match this network. Each match
        // replaces the list with one unsorted id, so when several entries match, the last one
        // wins.
        if (mediationList != null && !mediationList.isEmpty()) {
            for (Yodo1MasNetworkMediation networkMediation : advert.mediation_list) {
                String name = networkMediation.name;
                String unitId = networkMediation.unit_id;

                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(unitId)) {
                    continue;
                }
                if (!name.equals(networkName)) {
                    continue;
                }

                Yodo1MasAdapterBase adapter = mediationAdapterProvider.getAdapter(name);
                if (adapter != null) {
                    adapter.mediationName = name;

                    Yodo1MasAdapterBase.AdId adId = new Yodo1MasAdapterBase.AdId(name, unitId, networkMediation.amazon);
                    List<Yodo1MasAdapterBase.AdId> list = Collections.singletonList(adId);
                    applyAdIdsToAdapter(adapter, adType, list, false);
                }
            }
        }

        // Handle fallback_waterfall config
        List<Yodo1MasNetworkWaterfall> fallbackWaterfall = advert.fallback_waterfall;
        // Waterfall entries without a name or placements are skipped. A matching entry builds one
        // id per placement and replaces the list again, sorted, so it overrides a mediation entry
        // for the same ad type.
        if (fallbackWaterfall != null) {
            for (Yodo1MasNetworkWaterfall networkWaterfall : fallbackWaterfall) {
                List<Yodo1MasNetworkPlacement> placements = networkWaterfall.placements;
                String name = networkWaterfall.network;
                String networkAppId = networkWaterfall.network_app_id;
                String networkAppKey = networkWaterfall.network_app_key;

                if (TextUtils.isEmpty(name) || placements == null || placements.isEmpty()) {
                    continue;
                }
                if (!name.equals(networkName)) {
                    continue;
                }

                Yodo1MasAdapterBase adapter = mediationAdapterProvider.getAdapter(name);
                if (adapter == null) {
                    continue;
                }

                adapter.mediationName = "";

                List<Yodo1MasAdapterBase.AdId> list = new ArrayList<>();
                for (Yodo1MasNetworkPlacement placement : placements) {
                    String networkCode = placement.network_code;
                    String businessId = placement.business_id;
                    Yodo1MasAdapterBase.AdId adId =
                            new Yodo1MasAdapterBase.AdId(name, networkAppId, networkAppKey,
                                    networkCode, placement, businessId);
                    list.add(adId);
                }
                applyAdIdsToAdapter(adapter, adType, list, true);
            }
        }
    }

    /**
     * Collects distinct registered adapters named by one ad config, mediation entries first and
     * then waterfall networks, and sets each one's native ad size from the config.
     */
    private List<Yodo1MasAdapterBase> getAdapters(Yodo1MasNetworkAdvert advert) {
        List<Yodo1MasAdapterBase> adapters = new ArrayList<>();

        List<Yodo1MasNetworkMediation> mediationList = advert.mediation_list;
        if (mediationList != null && !mediationList.isEmpty()) {
            for (Yodo1MasNetworkMediation networkMediation : advert.mediation_list) {
                String name = networkMediation.name;
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                Yodo1MasAdapterBase adapter = mediationAdapterProvider.getAdapter(name);
                // The contains check keeps an adapter listed in both sections from being added
                // twice. The log below also fires for such duplicates, not only for unregistered
                // names.
                if (adapter != null && !adapters.contains(adapter)) {
                    adapter.nativeAdSize = advert.size;
                    adapters.add(adapter);
                } else {
                    Yodo1MasLog.d(TAG, "mediation adapter uninitialized - " + name);
                }
            }
        }

        List<Yodo1MasNetworkWaterfall> fallbackWaterfall = advert.fallback_waterfall;
        if (fallbackWaterfall != null) {
            for (Yodo1MasNetworkWaterfall networkWaterfall : fallbackWaterfall) {
                String network = networkWaterfall.network;
                if (TextUtils.isEmpty(network)) {
                    continue;
                }
                Yodo1MasAdapterBase adapter = mediationAdapterProvider.getAdapter(network);
                if (adapter != null && !adapters.contains(adapter)) {
                    adapter.nativeAdSize = advert.size;
                    adapters.add(adapter);
                } else {
                    Yodo1MasLog.d(TAG, "network adapter uninitialized - " + network);
                }
            }
        }
        return adapters;
    }

    /**
     * Maps an ad type to the adapter's id list. A type not listed gives null, which
     * applyAdIdsToAdapter treats as nothing to do.
     */
    private List<Yodo1MasAdapterBase.AdId> getAdIdListForType(Yodo1MasAdapterBase adapter, Yodo1Mas.AdType adType) {
        List<Yodo1MasAdapterBase.AdId> targetList = null;
        switch (adType) {
            case Reward:
                targetList = adapter.rewardAdIds;
                break;
            case Interstitial:
                targetList = adapter.interstitialAdIds;
                break;
            case Banner:
                targetList = adapter.bannerAdIds;
                break;
            case Native:
                targetList = adapter.nativeAdIds;
                break;
            case RewardedInterstitial:
                targetList = adapter.rewardedInterstitialAdIds;
                break;
            case AppOpen:
                targetList = adapter.appOpenAdIds;
                break;
            default:
                break;
        }
        return targetList;
    }

    /**
     * Clears and refills the adapter's existing list object instead of assigning a new one. When
     * asked, it sorts by the ids' natural order.
     */
    private void applyAdIdsToAdapter(Yodo1MasAdapterBase adapter, Yodo1Mas.AdType adType,
                                     List<Yodo1MasAdapterBase.AdId> adIdList, boolean shouldSort) {
        List<Yodo1MasAdapterBase.AdId> targetList = getAdIdListForType(adapter, adType);

        if (targetList == null) {
            return;
        }

        targetList.clear();
        targetList.addAll(adIdList);
        if (shouldSort) {
            Collections.sort(targetList);
        }
    }

    /**
     * Marks the init status for printInitLog, logs the summary and runs the pending banner check
     * on the UI thread.
     */
    private void doInitSuccessful(Activity activity, final Yodo1Mas.InitListener initListener) {
        appInfo.put(KEY_INIT_STATUS, true);
        appInfo.put(KEY_INIT_MSG, "Init successfully (AppKey & Bundle ID Verified)");
        printInitLog();

        activity.runOnUiThread(() -> dealWithCheckingLogic());
    }

    /**
     * If the banner helper asked to keep checking, clears that request first and then loads the
     * banner once now.
     */
    private void dealWithCheckingLogic() {
        if (Yodo1MasBannerHelper.getInstance().isKeepCheckingV2()) {
            Yodo1MasBannerHelper.getInstance().setKeepCheckingV2(false);
            Yodo1MasBannerHelper.getInstance().checkingLoadBannerAd();
        }
    }

    private boolean isTargetAdapterAvailable(String name) {
        final Yodo1MasAdapterBase adapter = getAdapter(name);
        return adapter != null;
    }

    private boolean isTestMode(Yodo1MasInitConfig initConfig) {
        boolean testDataMode = false;
        if (initConfig != null && initConfig.ad_network_list != null && !initConfig.ad_network_list.isEmpty()) {
            for (Yodo1MasInitNetworkInfo networkInfo : initConfig.ad_network_list) {
                if ("".equals(networkInfo.ad_network_name)) {
                    testDataMode = true;
                    break;
                }
            }
        }
        return testDataMode;
    }

    private void trackNetworkInitStart() {
        final long startTime = System.currentTimeMillis();
        appInfo.put(KEY_NETWORK_INIT_TIME, startTime);
    }

    /**
     * Called after every adapter callback. The summary is sent only when the number of results
     * equals the number of expected networks. With three expected, two results give 3 vs 2 and
     * nothing happens; the third gives 3 == 3. The shared maps are then cleared so a later run
     * starts empty.
     */
    private void trackNetworkInitEnd() {
        // Both lists empty means no adapters were expected, so there is nothing to summarise.
        if ((initConfig.mediation_list == null || initConfig.mediation_list.isEmpty()) && (initConfig.ad_network_list == null || initConfig.ad_network_list.isEmpty())) {
            return;
        }

        Yodo1MasLog.d(TAG, "trackNetworkInitEnd: " +
                "trackNetworksSet.size(): " + trackNetworksSet.size() +
                " trackNetworksInitResultMap.size(): " + trackNetworksInitResultMap.size());

        if (trackNetworksSet.size() == trackNetworksInitResultMap.size()) {
            showDebuggerIfEnableOnServer();
            long startTime;
            Object object = appInfo.get(KEY_NETWORK_INIT_TIME);
            startTime = object != null ? (long) object : System.currentTimeMillis();
            long endTime = System.currentTimeMillis();
            long milliseconds = endTime - startTime;
            Yodo1MasLog.d(TAG, "trackNetworkInitEnd: all networks init duration milliseconds: " + milliseconds);

            Yodo1MasDataAnalytics.trackAdNetworkInit(milliseconds, networkInitResultMap);

            // tracker sdk init data analytics
            sdkInitInfo.result = Yodo1MasDataAnalytics.AdResult.FAIL.name;
            // The overall result is SUCCESS as soon as any network succeeded, and FAIL only when
            // all reported failures.
            for (Map.Entry<String, Boolean> entry : trackNetworksInitResultMap.entrySet()) {
                Boolean resultValue = entry.getValue();
                if (resultValue != null && resultValue) {
                    sdkInitInfo.result = Yodo1MasDataAnalytics.AdResult.SUCCESS.name;
                    break;
                }
            }

            long duration = System.currentTimeMillis() - sdkInitStartTime;
            sdkInitInfo.duration = duration;
            Yodo1MasDataAnalytics.trackSdkInit(sdkInitInfo, adConfigForInitialized);

            // Emptied so the config text goes out with only one sdk-init event.
            adConfigForInitialized = "";

            networkInitTimeMap.clear();
            trackNetworksSet.clear();
            trackNetworksInitResultMap.clear();
        }
    }

    /**
     * Adds only names that the config lists and that a class map resolves to a non-empty class,
     * because only those adapters can report back. A name listed twice is counted once, since this
     * is a set.
     */
    private void recordAvailableNetworks(List<Yodo1MasInitMediationInfo> mediationList, List<Yodo1MasInitNetworkInfo> networkList, Map<String, String> adapterClassMap, Map<String, String> networkClassMap) {

        if (mediationList != null && !mediationList.isEmpty()) {
            for (Yodo1MasInitMediationInfo mediationInfo : mediationList) {
                String mediationName = mediationInfo.name;
                if (adapterClassMap.containsKey(mediationName)) {
                    String className = adapterClassMap.get(mediationName);
                    if (!TextUtils.isEmpty(className)) {
                        trackNetworksSet.add(mediationName);
                    }
                }
            }
        }

        if (networkList != null && !networkList.isEmpty()) {
            for (Yodo1MasInitNetworkInfo networkInfo : networkList) {
                String networkName = networkInfo.ad_network_name;
                if (networkClassMap.containsKey(networkName)) {
                    String className = networkClassMap.get(networkName);
                    if (!TextUtils.isEmpty(className)) {
                        trackNetworksSet.add(networkName);
                    }
                }
            }
        }

        Yodo1MasLog.d(TAG, "recordAvailableNetworks: " +
                "trackNetworksSet size : " + trackNetworksSet.size());
    }

    /**
     * Stores the network's result JSON only when its start time was recorded. For example, a start
     * of 5000 and an end of 5400 give a duration of 400. A later result for the same name replaces
     * the earlier one.
     */
    private void recordNetworkInitResult(String networkName, boolean isSuccess, Yodo1MasError error) {
        if (!TextUtils.isEmpty(networkName) && networkInitTimeMap.containsKey(networkName)) {
            long startTime = networkInitTimeMap.get(networkName);
            long endTime = System.currentTimeMillis();
            long milliseconds = endTime - startTime;

            Yodo1MasLog.d(TAG, "recordNetworkInitResult: " + networkName + "  duration: " + milliseconds);

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("name", networkName);
                String result = isSuccess ? Yodo1MasDataAnalytics.AdResult.SUCCESS.name : Yodo1MasDataAnalytics.AdResult.FAIL.name;
                jsonObject.put("result", result);
                jsonObject.put("duration", milliseconds);
                if (error != null) {
                    String errorMessage = error.getMessage();
                    if (errorMessage != null) {
                        jsonObject.put("errorMessage", errorMessage);
                    }
                }
            } catch (JSONException e) {
                Yodo1MasLog.w(TAG, "trackNetworkInitResult error: " + e.getMessage());
            }

            networkInitResultMap.put(networkName, jsonObject);
        }
    }

    /**
     * When the server enables it, opens the debugger 30 s after all networks have reported, on
     * whichever activity is current at that point. With no current activity, nothing is shown.
     */
    private void showDebuggerIfEnableOnServer() {
        boolean debuggerEnabled = Yodo1MasSettingConfigUtil.isDebuggerEnableOnServer(application);
        if (!debuggerEnabled) {
            return;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getCurrentActivity() != null) {
                    Yodo1Mas.getInstance().showDebugger(getCurrentActivity());
                }
            }
        }, 30000);
    }

    /**
     * Returns null until init finishes.
     */
    public Yodo1MasSdkConfiguration getConfiguration() {
        return isInit ? yodo1MasSdkConfiguration : null;
    }

    /**
     * Tracks the failure even when there is no listener, then calls the listener on the main
     * thread, directly if already there.
     */
    private void callBackInitFailed(final Activity activity, final Yodo1Mas.InitListener initListener, final Yodo1MasError error) {
        trackSdkInitCallback(error);
        if (initListener == null) {
            return;
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {
            initListener.onMasInitFailed(error);
        } else {
            activity.runOnUiThread(() -> initListener.onMasInitFailed(error));
        }
    }

    /**
     * Records the failure in appInfo before logging, so the summary shows the error message.
     */
    private void handleSDKInitFailedLogic(Activity activity, Yodo1Mas.InitListener initListener,
                                          int errorCode, String errorMessage) {
        appInfo.put(KEY_INIT_STATUS, false);
        appInfo.put(KEY_INIT_MSG, errorMessage);
        printInitLog();
        callBackInitFailed(activity, initListener, new Yodo1MasError(errorCode, errorMessage));
    }

    /**
     * True when the latest doInit applied a cached config. A later server reply then only
     * refreshes the cache and is not applied.
     */
    private boolean isInitFromCache;

    /**
     * Handles the server reply. A bad reply (non-200, empty or not persistable) fails init only
     * when nothing came from the cache; otherwise it is ignored. A valid reply is applied now only
     * when there is no cache, and in both cases it replaces the stored cache for the next launch.
     */
    private void handleGetInitConfigServerResponse(Activity activity, String result, int responseCode,
                                                   String errorMessage, boolean isTestDevice,
                                                   boolean isUseTestDataValue,
                                                   Yodo1Mas.InitListener initListener) {
        if (responseCode != 200) {
            if (!isInitFromCache) {
                handleSDKInitFailedLogic(activity, initListener, -100501,
                        "Init failed (Error Code: -100501, response code:" + responseCode + " response message:" + errorMessage + ")");
            }
            return;
        }

        if (TextUtils.isEmpty(result)) {
            if (!isInitFromCache) {
                handleSDKInitFailedLogic(activity, initListener, -100501, "Init failed (Error Code: -100501, body is null");
            }
            return;
        }

        if (!Yodo1MasInitCacheUtil.isPersistableInitConfig(
                activity,
                result,
                isTestDevice,
                isUseTestDataValue,
                getStoreCode())) {
            if (!isInitFromCache) {
                handleSDKInitFailedLogic(activity, initListener, -100501,
                        "Init failed (Error Code: -100501, config is invalid)");
            } else {
                Yodo1MasLog.w(TAG, "skip init config cache update: invalid server response");
            }
            return;
        }

        if (isInitFromCache) {
            Yodo1MasLog.d(TAG, "refresh init config cache from server");
        } else {
            dealWithGetAdConfigResponse(activity, result, isTestDevice, isUseTestDataValue,
                    initListener, getPackageName(activity));
        }
        Yodo1MasInitCacheUtil.updateInitConfigCache(activity, result);
    }

    /**
     * Parses and applies a config from the server or the cache. A parse failure or a bundle_id
     * mismatch fails init. Otherwise it sets the test flags and network config, may stop when
     * memory is low, and then on the UI thread creates adapters, sets isInit, broadcasts and calls
     * the listener.
     */
    public void dealWithGetAdConfigResponse(final Activity activity, final String result, boolean isTestDevice,
                                            boolean isUseTestDataValue, final Yodo1Mas.InitListener initListener,
                                            String packageName) {
        Yodo1MasLog.d(TAG, "Get config successful - " + result);
        // Kept for the sdk-init event sent once all networks have reported.
        adConfigForInitialized = result;
        final Yodo1MasInitData initConfigData = Yodo1MasUtils.formatInitDataFromJson(activity, result, isTestDevice, isUseTestDataValue, getStoreCode());
        if (initConfigData != null) {
            // A literal "null" bundle id from the server, or a null package name, skips the check;
            // otherwise the two ids must be equal.
            if ("null".equals(initConfigData.bundle_id) || packageName == null
                    || packageName.equals(initConfigData.bundle_id)) {
                if (initConfigData.test_mode == 1) {
                    appInfo.put(KEY_TEST_DEVICE, "");
                    boolean testDataMode = isTestMode(initConfigData.init_config);
                    appInfo.put(KEY_TEST_MODE, testDataMode ? "" : "Off");
                } else {
                    appInfo.put(KEY_TEST_MODE, "Off");
                    appInfo.put(KEY_TEST_DEVICE, "Off");
                }
                if (initConfigData.cn_store_on != null) {
                    appInfo.put(KEY_IS_CN_STORE_ON, initConfigData.cn_store_on);
                }
                // Set before doInitAdapter runs below, because that method reads the mediation and
                // network lists from it.
                initConfig = initConfigData.init_config;
                mediationAdapterProvider.setNetworkConfig(initConfigData.ad_network_config);

                // anr optimize check，如果当前runtime memory低于设置的值，adapter将不初始化，防止anr
                boolean isAnrOptimizeOpen = Yodo1MasSettingConfigUtil.isAnrOptimizeEnable(application);
                double rmtValue = Yodo1MasSettingConfigUtil.getRMTValue(application);
                double runtimeMemory = Yodo1MasSystemUtil.getAvailableRuntimeMemory(application);
                this.runtimeMemory = runtimeMemory;
                // Stops init only when the optimisation is on, both values were measured and
                // memory is below the threshold. For example, threshold 200 and available 150
                // fails with -400004, while available 0 lets init continue.
                if (isAnrOptimizeOpen && rmtValue > 0 && runtimeMemory > 0 && runtimeMemory < rmtValue) {
                    handleSDKInitFailedLogic(activity, initListener, -400004, "Init failed (Error Code: -400004, The current runtime memory is too low. In order to reduce anr, MAS SDK will not initialize)");
                    return;
                }

                activity.runOnUiThread(() -> {
                    doInitAdapter(activity, initListener);
                    Yodo1MasAdConfigCheckHelper.getInstance().saveAdConfig(result);
                    // isInit is set only after adapters are created and the config is saved, so
                    // code gated on isInit finds the adapters registered.
                    isInit = true;
                    Yodo1MasAnalyticsDedup.resetSdkNotReadyCounts();

                    // When that adapter is registered, the initialized broadcast is delayed by 1
                    // s; otherwise it is sent at once. LocalBroadcastManager delivers it only to
                    // receivers inside this app.
                    if (isTargetAdapterAvailable("bigo")) {
                        handler.postDelayed(() -> {
                            LocalBroadcastManager.getInstance(activity)
                                    .sendBroadcast(new Intent(ACTION_SDK_INITIALIZED));
                        }, 1000);
                    } else {
                        LocalBroadcastManager.getInstance(activity)
                                .sendBroadcast(new Intent(ACTION_SDK_INITIALIZED));
                    }
                    trackSdkInitCallback(null);

                    // custom sdk init data config
                    Yodo1MasTrackCustomSDKUtil.trackCustomSDKNetworks(application);

                    if (initListener != null) {
                        // Both listener overloads are called, the second one with the
                        // configuration that getConfiguration now returns.
                        initListener.onMasInitSuccessful();
                        initListener.onMasInitSuccessful(yodo1MasSdkConfiguration);
                    }
                });
            } else {
                // Clears the request guard before failing init, so a later request is not blocked.
                isRequesting = false;
                handleSDKInitFailedLogic(activity, initListener, -400001, "Init failed (Error Code: -400001,Bundle ID not match please check your app profile)");
            }
        } else {
            isRequesting = false;
            handleSDKInitFailedLogic(activity, initListener, -100501, "Init failed (Error Code: -100501, config is null");
        }
    }

    /**
     * Sends the init callback event: duration since initSDK, SUCCESS for a null error or FAIL with
     * its code and message, plus ANR optimisation settings when that feature is on. The measured
     * memory is added only when above 0, i.e. after a config was applied.
     */
    private void trackSdkInitCallback(Yodo1MasError error) {
        long duration = System.currentTimeMillis() - sdkInitStartTime;

        String result = error == null ? Yodo1MasDataAnalytics.AdResult.SUCCESS.name : Yodo1MasDataAnalytics.AdResult.FAIL.name;
        int errorCode = error != null ? error.getCode() : 0;
        String msg = error != null ? error.getMessage() : null;

        boolean anrOptimizeEnable = Yodo1MasSettingConfigUtil.isAnrOptimizeEnable(application);
        JSONObject anrOptimizeObject = null;
        if (anrOptimizeEnable) {
            try {
                anrOptimizeObject = new JSONObject();
                anrOptimizeObject.put("status", anrOptimizeEnable);

                double rmtValue = Yodo1MasSettingConfigUtil.getRMTValue(application);
                anrOptimizeObject.put("runtime_memory_threshold", rmtValue);
                if (runtimeMemory > 0) {
                    anrOptimizeObject.put("runtime_memory", runtimeMemory);
                }
            } catch (JSONException e) {
                Yodo1MasLog.d(TAG, "trackSdkInitCallback: error: " + e.getMessage());
            }
        }

        Yodo1MasDataAnalytics.trackSdkInitCallback(duration, result, errorCode, msg, anrOptimizeObject);
    }

    /**
     * An explicit ENABLE wins, NOT_SET defers to the stored server flag, and any other state
     * disables UMP.
     */
    public boolean isUmpEnable() {
        boolean isUmpEnable = false;
        Yodo1MasAdBuildConfig.UMPState umpState = adBuildConfig.isEnableUserMessageingPlatform();
        switch (umpState) {
            case ENABLE:
                isUmpEnable = true;
                break;
            case NOT_SET:
                isUmpEnable = Yodo1MasSettingConfigUtil.isUmpEnableOnServer(application);
                break;
            default:
                isUmpEnable = false;
                break;
        }
        return isUmpEnable;
    }


}
