/*
 * Gives callers one static entry point for analytics. Each event becomes a single info log line
 * made of its name and the properties' text.
 */
package com.drateno.android.sdk;

import com.drateno.android.sdk.kit.YLog;

import org.json.JSONObject;

/**
 * Sends one named analytics event. The analytics service is not part of this build: the event,
 * serialised at call time, goes to the log.
 */
public class YTrack {

    public static void track(String eventName, JSONObject properties) {
        YLog.i("[YTrack]", eventName + " " + properties);
    }
}
