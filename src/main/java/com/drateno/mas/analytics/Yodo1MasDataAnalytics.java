package com.drateno.mas.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.model.Yodo1MasSdkInitInfo;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.model.Yodo1MasInitData;
import com.drateno.mas.utils.Yodo1MasExtraFieldsUtil;
import com.drateno.mas.utils.Yodo1MasInstallSourceUtil;
import com.drateno.mas.utils.Yodo1MasSHA1Util;
import com.drateno.mas.utils.Yodo1MasSettingConfigUtil;
import com.drateno.mas.utils.Yodo1MasSystemUtil;
import com.drateno.mas.utils.Yodo1MasUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class Yodo1MasDataAnalytics {

    private static final String TAG = "[Yodo1MasDataAnalytics]";

    /**
     * Analytics methods operate on stateful SDK singletons. Keep them serialized so the
     * pre-init buffer cannot drain concurrently with a late trackEvent call.
     */
    private static final Object ANALYTICS_LOCK = Yodo1MasDataAnalytics.class;

    /**
     * Related to whether the adRequestV2 event is reported.
     * **/
    private static final List<String> blackList = new ArrayList<>();
    private static final List<String> DEFAULT_BLACKLIST = Arrays.asList("adRequestV2", "adLoadCalled", "adShowCalled", "adReadyChecked");

    /**
     * Related to whether the ad revenue callbacks are reported.
     * **/
    private static Map<String, Boolean> revReportMap;

    /**
     * Maximum number of events buffered before ThinkingData initialization completes.
     */
    private static final int MAX_PENDING_EVENTS = 128;

    /**
     * Pending events buffered before ThinkingData initialization completes.
     * Shared properties are NOT included here. They will be resolved
     * at flush time via Yodo1MasPropertyGroupResolver after the TD SDK is initialized.
     */
    private static final List<Pair<String, JSONObject>> pendingEvents = new ArrayList<>();

    /**
     * Number of events dropped because the pending buffer overflowed before initialization.
     */
    private static int pendingEventsDropped = 0;

    /**
     * Process-scoped session identifier used to correlate events from the same app launch.
     */
    private static final String PROCESS_SESSION_ID = UUID.randomUUID().toString();

    /**
     * Caller must hold {@link #ANALYTICS_LOCK}.
     */
    private static void enqueuePendingEventLocked(String eventName, JSONObject properties) {
        // The buffer is bounded and drops the oldest event first. With 128 events queued, the
        // 129th call removes index 0, appends the new event and raises the dropped count to 1, so
        // the size stays at 128.
        int size = pendingEvents.size();
        if (size >= MAX_PENDING_EVENTS) {
            pendingEvents.remove(0);
            pendingEventsDropped++;
        }
        // Falls back to the original object if the copy fails
        JSONObject copy = properties;
        if (properties != null) {
            try {
                // Buffering a JSON round-trip copy means later changes the caller makes to its own
                // object do not alter what is replayed after initialization.
                copy = new JSONObject(properties.toString());
            } catch (Exception ignored) {
            }
        }
        pendingEvents.add(new Pair<>(eventName, copy));
    }

    /**
     * Caller must hold {@link #ANALYTICS_LOCK}.
     */
    private static void ensureDefaultBlacklistLocked() {
        // An empty list is always refilled with the defaults. A server list of "[]" therefore ends
        // up as the four default names rather than an empty list.
        if (blackList.isEmpty()) {
            blackList.addAll(DEFAULT_BLACKLIST);
        }
    }

    private static void ensureDefaultBlacklist() {
        synchronized (ANALYTICS_LOCK) {
            ensureDefaultBlacklistLocked();
        }
    }

    /**
     * Caller must hold {@link #ANALYTICS_LOCK}.
     */
    private static boolean isEventBlacklistedLocked(String eventName) {
        ensureDefaultBlacklistLocked();
        return blackList.contains(eventName);
    }

    /**
     * Redacts the app key, replacing it with the {appkey} placeholder.
     * @param path The API path.
     * **/
    private static String redactAppKeyFromPath(String path) {
        // An empty path, or a missing app key, returns the path unchanged.
        if (TextUtils.isEmpty(path)) {
            return path;
        }

        String appKey = Yodo1MasHelper.getInstance().getAppkey();
        if (TextUtils.isEmpty(appKey)) {
            return path;
        }

        // Every occurrence is replaced. For example, "/init/ABC/cfg/ABC" with app key "ABC"
        // becomes "/init/{appkey}/cfg/{appkey}".
        return path.replace(appKey, "{appkey}");
    }

    public static void initWithAppKey(Context context, String gameKey) {
        // The context must be an Activity; any other Context type makes this cast throw.
        Application application = ((Activity)context).getApplication();
        String blackList = Yodo1MasSettingConfigUtil.getTDConfigBlackListOnServer(application);
        updateBlackList(blackList);
        ensureDefaultBlacklist();

        // Debug logging is off unless the manifest metadata sets this key to true.
        boolean enableLog = Yodo1MasUtils.getMetaData(context, "com.drateno.mas.data_analytics.DEBUG", false);
        Yodo1MasHelper helper = Yodo1MasHelper.getInstance();
        String userId = helper.getUserIdentifier();

        // The properties are built outside the lock and are null if any step inside
        // getSuperProperties threw.
        JSONObject superProperties = getSuperProperties(context, gameKey, userId);
        boolean isInitialized;
        List<Pair<String, JSONObject>> pendingSnapshot = null;
        int droppedSnapshot = 0;
        synchronized (ANALYTICS_LOCK) {
            // A repeated call after a successful initialization returns here, so the buffer is
            // never flushed twice and AppStart is sent only once.
            if (Yodo1MasThinkingData.isInitialized()) {
                return;
            }
            Yodo1MasThinkingData.initWithAppKey(context, superProperties, enableLog);
            // If initialization did not succeed, the buffered events and the dropped count stay in
            // place for a later call.
            isInitialized = Yodo1MasThinkingData.isInitialized();
            if (isInitialized) {
                if (!pendingEvents.isEmpty()) {
                    // The buffer is snapshotted and cleared under the lock, then replayed outside
                    // it. Replay goes through trackEvent, so each event is checked against the
                    // blacklist as it stands now and sent live, because isInitialized is already
                    // true.
                    pendingSnapshot = new ArrayList<>(pendingEvents);
                    pendingEvents.clear();
                }
                droppedSnapshot = pendingEventsDropped;
                pendingEventsDropped = 0;
            }
        }

        if (pendingSnapshot != null && !pendingSnapshot.isEmpty()) {
            Yodo1MasLog.d(TAG, "Flushing " + pendingSnapshot.size() + " buffered pre-init analytics event(s)");
            for (Pair<String, JSONObject> pending : pendingSnapshot) {
                trackEvent(pending.first, pending.second);
            }
        }

        // Log dropped events warning if any were dropped due to buffer overflow
        if (droppedSnapshot > 0) {
            Yodo1MasLog.w(TAG, "Warning: " + droppedSnapshot + " pre-init analytics event(s) dropped due to buffer overflow");
        }

        if (isInitialized) {
            // AppStart is tracked after the flush, so buffered events reach ThinkingData before
            // it.
            trackEvent("AppStart", null);
        }
    }

    /**
     * Return the process-scoped session identifier used by TD events.
     */
    public static String getSessionId() {
        return PROCESS_SESSION_ID;
    }

    public static void updateSuperProperties(Context context, String gameKey) {
        // Before initialization this does nothing; initWithAppKey builds its own properties.
        if (Yodo1MasThinkingData.isInitialized()) {
            Yodo1MasHelper helper = Yodo1MasHelper.getInstance();
            String userId = helper.getUserIdentifier();
            JSONObject superProperties = getSuperProperties(context, gameKey, userId);
            Yodo1MasThinkingData.updateSuperProperties(superProperties);
        }
    }

    /**
     * Any exception discards every property gathered so far and returns null, not a partial
     * object.
     */
    private static JSONObject getSuperProperties(Context context, String gameKey, String userId) {
        try {
            JSONObject prop = new JSONObject();

            prop.put("gameKey", gameKey);

            String sdkType = Yodo1MasUtils.getSdkType(context);
            prop.put("sdkType", sdkType);

            String sdkVersion = Yodo1MasUtils.getMetaData(context, "MAS_SDK_VERSION_NAME", "");
            prop.put("sdkVersion", sdkVersion);

            String sha1 = Yodo1MasSHA1Util.getSHA1(context);
            prop.put("signature_sha1", sha1);

            String installSource = Yodo1MasInstallSourceUtil.getInstallSource(context);
            // An empty install source is reported as "unknown" rather than as an empty string.
            prop.put("installSource", TextUtils.isEmpty(installSource) ? "unknown" : installSource);

            boolean installedFromGooglePlay = Yodo1MasInstallSourceUtil.isInstalledFromGooglePlay(context);
            prop.put("installedFromGooglePlay", installedFromGooglePlay);

            if (!TextUtils.isEmpty(userId)) {
                prop.put("userIdentifier", userId);
            }

            boolean isRoot = Yodo1MasSystemUtil.isRoot();
            prop.put("rooted", isRoot);

            prop.put("sessionId", PROCESS_SESSION_ID);

            String pubChannelCode = Yodo1MasUtils.getMetaData(context, "PUBLISH_CHANNEL_CODE", "");
            // The store code is used only when the manifest does not supply the channel code.
            if (TextUtils.isEmpty(pubChannelCode)) {
                pubChannelCode = Yodo1MasHelper.getInstance().getStoreCode();
            }
            prop.put("publishChannelCode", pubChannelCode);

            // Pass engineType and engineVersion to TD for all event reporting (including pre-init buffered events)
            String engineType = Yodo1MasUtils.getMetaData(context, "engineType", "");
            if (!TextUtils.isEmpty(engineType)) {
                prop.put("engineType", engineType);
            }
            String engineVersion = Yodo1MasUtils.getMetaData(context, "engineVersion", "");
            if (!TextUtils.isEmpty(engineVersion)) {
                prop.put("engineVersion", engineVersion);
            }

            // Pass extraFields to TD as a serialized JSON string
            String extraFieldsStr = Yodo1MasExtraFieldsUtil.serializeToJsonString(
                    Yodo1MasHelper.getInstance().getAdBuildConfig().getExtraFields());
            if (!TextUtils.isEmpty(extraFieldsStr)) {
                prop.put("extraFields", extraFieldsStr);
            }

            return prop;
        } catch (Exception e) {
            Yodo1MasLog.e(TAG, "Failed to register super properties, the exception: " + e);
            return null;
        }
    }

    /**
     * @param blacklist Update the blacklist.
     *
     * **/
    public static void updateBlackList(String blacklist) {
        // A null or empty string leaves the current list unchanged. JSON that fails to parse
        // throws before the clear, so the list also stays as it was.
        if (TextUtils.isEmpty(blacklist)) {
            return;
        }

        try {
            JSONArray array = new JSONArray(blacklist);

            synchronized (ANALYTICS_LOCK) {
                // The new list replaces the old one entirely. An empty array leaves the list empty
                // only until the next ensureDefaultBlacklistLocked call refills it.
                blackList.clear();
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        String eventKey = array.getString(i);
                        blackList.add(eventKey);
                    }
                }
            }
        } catch (Exception e) {
            Yodo1MasLog.d(TAG, e.getMessage());
        }
    }

    /**
     * Whether to report adRequestV2 events.
     * **/
    public static boolean isAdRequestV2TrackEnabled() {
        synchronized (ANALYTICS_LOCK) {
            ensureDefaultBlacklistLocked();
            // This returns false whenever "adRequestV2" is in the list, and that includes the
            // default list.
            return !blackList.isEmpty() && !blackList.contains("adRequestV2");
        }
    }

    /**
     * Marks the ad revenue callback of the given ad type as reported on the SDK side.
     * **/
    public static void setRevenueReportByAdType(Yodo1Mas.AdType adType) {
        if (revReportMap == null) {
            revReportMap = new HashMap<>();
        }

        // Only true is ever stored, so a present key means the SDK reports revenue for that ad
        // type.
        revReportMap.put(adType.getName(), true);
    }

    /**
     * Whether the ad revenue callback is reported on the SDK side — defaults to false.
     * **/
    public static boolean getRevenueReportByAdType(Yodo1Mas.AdType adType) {
        // A missing or empty map means no ad type has been marked, so the answer is false.
        if (revReportMap != null && revReportMap.size() != 0) {
            if (revReportMap.containsKey(adType.getName())) {
                return Boolean.TRUE.equals(revReportMap.get(adType.getName()));
            }

            return false;
        }

        return false;
    }

    /*
     * Event reporting
     */

    /**
     * Track ThinkingData analytics event
     *
     * @param eventName Event name
     * @param properties Event properties (optional)
     */
    public static void trackEvent(String eventName, JSONObject properties) {
        boolean isInit;
        boolean blacklisted;
        // Decide whether to queue or fire under ANALYTICS_LOCK so the flush in
        // initWithAppKey cannot snapshot-and-clear between our isInitialized check and enqueue.
        synchronized (ANALYTICS_LOCK) {
            // Blacklisted events are dropped and never buffered. Events that are not blacklisted
            // are buffered until ThinkingData is initialized and return without a live send.
            isInit = Yodo1MasThinkingData.isInitialized();
            blacklisted = isEventBlacklistedLocked(eventName);
            if (!blacklisted && !isInit) {
                // Buffer event to avoid silent loss before ThinkingData initializes
                enqueuePendingEventLocked(eventName, properties);
            }
        }
        if (blacklisted || !isInit) {
            return;
        }
        // The live send happens outside the lock, so building and sending an event does not block
        // other callers.
        trackEventLive(eventName, properties);
    }

    /**
     * Caller properties take precedence: userIdentifier and shared properties are added only for
     * keys the caller did not set. schemaVersion is always overwritten with 1. Any exception is
     * logged and the event is not sent.
     */
    private static void trackEventLive(String eventName, JSONObject properties) {
        try {
            JSONObject event = new JSONObject();

            // Add caller-supplied business properties
            if (properties != null) {
                Iterator<String> keys = properties.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    event.put(key, properties.get(key));
                }
            }

            String userId = Yodo1MasHelper.getInstance().getUserIdentifier();
            // The current user identifier is read at send time, so replayed buffered events carry
            // the identifier in effect at flush.
            if (!TextUtils.isEmpty(userId) && !event.has("userIdentifier")) {
                event.put("userIdentifier", userId);
            }

            // Add shared properties unless caller already supplied them
            JSONObject sharedProps = Yodo1MasPropertyGroupResolver.resolveSharedProperties(eventName);
            Iterator<String> sharedKeys = sharedProps.keys();
            while (sharedKeys.hasNext()) {
                String key = sharedKeys.next();
                if (!event.has(key)) {
                    event.put(key, sharedProps.get(key));
                }
            }

            // Add revision token to indicate schema version
            event.put("schemaVersion", 1);

            Yodo1MasThinkingData.trackEvent(eventName, event);
        } catch (Exception e) {
            Yodo1MasLog.e(TAG, "trackEvent error: " + e.getMessage());
        }
    }

    /**
     * Track ad initialization event
     */
    public static void trackAdInit(boolean isSuccess, int errorCode, String errorMessage,
                                   long initTime, Yodo1MasInitData adConfig, boolean isAutoRetry,
                                   String apiVersion, String networkStatus) {
        // A successful init is reported as initAction "response" and a failed one as "error".
        Yodo1MasEventBuilder builder = Yodo1MasEventBuilder.create("adInit")
                .setString("initAction", isSuccess ? "response" : "error")
                .setNumber("responseCode", errorCode)
                .setString("failureMessage", errorMessage)
                .setNumber("initDuration", initTime)
                .setBool("isAutoRetry", isAutoRetry)
                .setString("apiVersion", apiVersion)
                .setString("networkConnectivity", networkStatus);

        // The interstitial capping and pacing fields are set only when the config includes
        // interstitial times_setting.
        if (adConfig != null && adConfig.ad_network_config != null) {
            if (adConfig.ad_network_config.interstitial != null &&
                    adConfig.ad_network_config.interstitial.times_setting != null) {
                double cappingCount = adConfig.ad_network_config.interstitial.times_setting.capping_day_limit;
                double pacingFrequency = adConfig.ad_network_config.interstitial.times_setting.pacing_frequency;
                builder.setNumber("ivCappingDayLimit", cappingCount)
                        .setNumber("ivPacingFrequency", pacingFrequency);
            }
        }

        builder.track();
    }

    /**
     * Track ad network initialization event
     */
    public static void trackAdNetworkInit(long initTime, HashMap<String, JSONObject> logs) {
        JSONArray networksArray = null;
        // Only the map values are sent, so the network keys are not included. For null or empty
        // logs, "networks" is passed as null.
        if (logs != null && !logs.isEmpty()) {
            networksArray = new JSONArray();
            for (Map.Entry<String, JSONObject> entry : logs.entrySet()) {
                networksArray.put(entry.getValue());
            }
        }

        Yodo1MasEventBuilder.create("adNetworkInit")
                .setNumber("initDuration", initTime)
                .setObject("networks", networksArray)
                .track();
    }

    /**
     * Track ad request event
     */
    public static void trackAdRequestV2(JSONObject logs) {
        // This event is in the default blacklist, so it is dropped unless a server list that omits
        // it has replaced the defaults.
        trackEvent("adRequestV2", logs);
    }

    /**
     * Track SDK internal API response events.
     *
     * @param apiPath      Current path; the app key in it is masked.
     * @param apiHost      Current host.
     * @param method       Current request method.
     * @param success      Current result.
     * @param statusCode   Status code.
     * @param error        Respective error code.
     * @param errorMessage Error details.
     * @param elapsedTime  Time taken for requesting the interface.
     * @param type         Anomaly type.
     * **/

    public static void trackApiResponse(String apiPath,
                                        String apiHost,
                                        String method,
                                        boolean success,
                                        int statusCode,
                                        int error,
                                        String errorMessage,
                                        long elapsedTime,
                                        String type) {
        String maskedPath = redactAppKeyFromPath(apiPath);
        long roundedElapsedTime = Math.round(elapsedTime);
        Yodo1MasEventBuilder.create("apiResponse")
                .setString("apiHost", apiHost)
                .setString("apiPath", maskedPath)
                .setString("method", method)
                .setString("result", success ? "success" : "fail")
                .setNumber("statusCode", statusCode)
                .setNumber("errorCode", error)
                .setString("errorMessage", errorMessage)
                .setNumber("duration", roundedElapsedTime)
                .setString("anomalyType", type)
                .track();
    }

    /**
     * Track custom SDK config event.
     * **/
    public static void trackCustomSDKConfig(JSONObject logs) {
        trackEvent("customSDKConfig", logs);
    }

    /**
     * Report privacy events.
     */
    public static void trackPrivacy(boolean enablePrivacyDialog, String GDPR, String COPPA, String CCPA,
                                    boolean gdprValue, boolean coppaValue, boolean ccpaValue,
                                    long duration, String customPrivacyLink, String customTermsLink,
                                    String umpOnLocal, int userAge) {
        Yodo1MasEventBuilder.create("adPrivacy")
                .setBool("enablePrivacyDialog", enablePrivacyDialog)
                .setString("GDPR", GDPR)
                .setString("COPPA", COPPA)
                .setString("CCPA", CCPA)
                .setBool("GDPRValue", gdprValue)
                .setBool("COPPAValue", coppaValue)
                .setBool("CCPAValue", ccpaValue)
                .setNumber("duration", duration)
                .setString("customPrivacyLink", customPrivacyLink)
                .setString("customTermsLink", customTermsLink)
                .setString("umpOnLocal", umpOnLocal)
                // userAge is only reported when the privacy dialog is enabled
                .setNumber("userAge", enablePrivacyDialog ? userAge : null)
                .track();
    }

    /**
     * SDK initialization event to track duration and result
     */
    public static void trackSdkInit(Yodo1MasSdkInitInfo info, String adConfigString) {
        JSONObject adConfig = null;
        // If the config string cannot be parsed, the error is logged and the event is still sent
        // with a null adConfig.
        if (!TextUtils.isEmpty(adConfigString)) {
            try {
                adConfig = new JSONObject(adConfigString);
            } catch (Exception e) {
                Yodo1MasLog.e(TAG, "trackSdkInit: adConfig format to json error: " + e);
            }
        }

        Yodo1MasEventBuilder.create("sdkInit")
                .setString("apiVersion", info.apiVersion)
                .setNumber("duration", info.duration)
                .setString("result", info.result)
                .setBool("showAgePop", info.showAgePop)
                .setBool("showUMPPop", info.showUMPPop)
                .setBool("adInitFromCache", info.adInitFromCache)
                .setObject("adConfig", adConfig)
                .track();
    }

    /**
     * SDK init callback event to track callback result for both success and failure
     */
    public static void trackSdkInitCallback(long duration, String result, int errorCode, String errorMessage, JSONObject anrOptimizeConfig) {
        Yodo1MasEventBuilder.create("sdkInitCallback")
                .setNumber("duration", duration)
                .setString("result", result)
                .setNumber("errorCode", errorCode != 0 ? errorCode : null)
                .setString("errorMessage", errorMessage)
                .setObject("anr_optimize_config", anrOptimizeConfig)
                .track();
    }

    /**
     * Report IP and region information to ThinkingData for analytics.
     */
    public static void trackIpRegion(JSONObject ipRegionInfo) {
        // Null input is dropped here rather than buffered or sent as an empty event.
        if (ipRegionInfo == null) return;
        trackEvent("ipRegion", ipRegionInfo);
    }

    /**
     * Report UMP privacy information to ThinkingData for analytics.
     */
    public static void trackUmpPrivacy(JSONObject umpPrivacyInfo) {
        if (umpPrivacyInfo == null) return;
        trackEvent("umpPrivacy", umpPrivacyInfo);
    }

    public enum AdResult {
        SUCCESS("success"),
        FAIL("fail");

        /**
         * These lowercase values match the "success" and "fail" strings used for the result field
         * elsewhere in this class.
         */
        public final String name;

        AdResult(String name) {
            this.name = name;
        }
    }
}
