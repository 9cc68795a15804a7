/*
 * Turns ad-quality results into analytics events. There is one init event with its state, duration
 * and error, and one event for each analysed or blocked ad with its network, format, ad type,
 * advert code, gate wait and ids. All of them go through Yodo1MasDataAnalytics. The analysed and
 * blocked events share one builder and differ only in their event name.
 */
package com.drateno.mas.adprotection;

import com.appharbr.sdk.engine.listeners.AdAnalyzedInfo;
import com.appharbr.sdk.engine.listeners.AdIncidentInfo;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

/** The ad quality events: init, analysed and blocked ads. */
class Yodo1MasAdQualityAnalytics {

    static void trackInit(String state, long durationMs, boolean isDebug, int errorCode, String errorMessage,
                          String apiKeySource) {
        JSONObject event = new JSONObject();
        try {
            event.put("state", state);
            event.put("duration", durationMs);
            event.put("isDebug", isDebug);
            event.put("errorCode", errorCode);
            event.put("errorMessage", errorMessage);
            event.put("apiKeySource", apiKeySource);
        } catch (JSONException e) {
            // JSONException is checked; wrapping it in an unchecked exception spares every caller
            // a try block.
            throw new IllegalArgumentException(e);
        }
        Yodo1MasDataAnalytics.trackEvent("adQualityInit", event);
    }

    private static void trackAd(String name, Object network, Object format, Yodo1Mas.AdType adType,
                                String advertCode, long gateWaitMs, String unitId, String sessionId) {
        JSONObject event = new JSONObject();
        try {
            // String.valueOf turns a missing network or format into the text "null" instead of
            // leaving the key out.
            event.put("adNetwork", String.valueOf(network));
            event.put("adFormat", String.valueOf(format));
            // A null value makes org.json drop the key, so an unknown ad type sends no adType
            // field.
            event.put("adType", adType == null ? null : adType.getName());
            event.put("advertCode", advertCode);
            event.put("gateWaitMs", gateWaitMs);
            event.put("adNetworkUnitId", unitId);
            event.put("adSessionId", sessionId);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        Yodo1MasDataAnalytics.trackEvent(name, event);
    }

    static void trackAnalyzed(AdAnalyzedInfo info, Yodo1Mas.AdType adType, String advertCode, long gateWaitMs,
                              String unitId, String sessionId) {
        // A null info still sends an event, with "null" as its network and format.
        trackAd("adQualityAnalyzed", info == null ? null : info.getAdNetwork(), info == null ? null : info.getAdFormat(),
                adType, advertCode, gateWaitMs, unitId, sessionId);
    }

    static void trackBlocked(AdIncidentInfo info, Yodo1Mas.AdType adType, String advertCode, long gateWaitMs,
                             String unitId, String sessionId) {
        trackAd("adQualityBlocked", info == null ? null : info.getAdNetwork(), info == null ? null : info.getAdFormat(),
                adType, advertCode, gateWaitMs, unitId, sessionId);
    }
}
