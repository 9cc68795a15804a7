/*
 * Keeps the super properties that every event carries and a flag showing that init has run.
 * Tracking merges the super properties with the event's own and logs the result at info level,
 * whatever the debug setting.
 */
package com.drateno.mas.analytics;

import android.content.Context;

import com.drateno.mas.Yodo1MasLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The wrapper over the analytics service. The service is not part of this build: each event,
 * with the super properties, goes to the log.
 */
class Yodo1MasThinkingData {
    private static final String TAG = "[Yodo1MasThinkingData]";
    private static volatile boolean initialized;
    private static JSONObject superProperties = new JSONObject();

    static boolean isInitialized() {
        return initialized;
    }

    static void initWithAppKey(Context context, JSONObject properties, boolean enableLog) {
        // Super properties are stored before the flag is set, so code that sees isInitialized true
        // also finds them; context and enableLog are not used.
        updateSuperProperties(properties);
        initialized = true;
    }

    static synchronized void updateSuperProperties(JSONObject properties) {
        // The object is kept by reference, so later changes to the caller's object show up in
        // events; null becomes an empty object.
        superProperties = properties == null ? new JSONObject() : properties;
    }

    static synchronized void trackEvent(String eventName, JSONObject properties) {
        JSONObject event = new JSONObject();
        try {
            for (Iterator<String> keys = superProperties.keys(); keys.hasNext(); ) {
                String key = keys.next();
                event.put(key, superProperties.get(key));
            }
            // The event's own properties go in second and replace a super property with the same
            // key: super {"a":1} with {"a":2,"b":3} gives {"a":2,"b":3}.
            for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
                String key = keys.next();
                event.put(key, properties.get(key));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        Yodo1MasLog.i(TAG, eventName + " " + event);
    }
}
