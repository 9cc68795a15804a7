/*
 * Collects one named event's properties through chained setters and hands them to
 * Yodo1MasDataAnalytics when track is called.
 */
package com.drateno.mas.analytics;

import org.json.JSONException;
import org.json.JSONObject;

/** Builds one event; a null number or object is left out. */
class Yodo1MasEventBuilder {
    private final String name;
    private final JSONObject properties = new JSONObject();

    private Yodo1MasEventBuilder(String name) {
        this.name = name;
    }

    static Yodo1MasEventBuilder create(String name) {
        return new Yodo1MasEventBuilder(name);
    }

    private Yodo1MasEventBuilder put(String key, Object value) {
        try {
            // putOpt does nothing for a null value, which is how null values are left out; a key
            // set twice keeps the last value.
            properties.putOpt(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    Yodo1MasEventBuilder setNumber(String key, Number value) {
        return put(key, value);
    }

    Yodo1MasEventBuilder setBool(String key, boolean value) {
        return put(key, value);
    }

    Yodo1MasEventBuilder setString(String key, String value) {
        return put(key, value);
    }

    Yodo1MasEventBuilder setObject(String key, Object value) {
        return put(key, value);
    }

    /**
     * The same properties object is sent each time, so calling track twice sends the event twice
     * with the same fields.
     */
    void track() {
        Yodo1MasDataAnalytics.trackEvent(name, properties);
    }
}
