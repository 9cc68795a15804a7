/*
 * Returns a fresh empty object on every call, so a caller can add to it without touching other
 * events.
 */
package com.drateno.mas.analytics;

import org.json.JSONObject;

/** The properties shared by events of a name; none are grouped in this build. */
class Yodo1MasPropertyGroupResolver {

    static JSONObject resolveSharedProperties(String eventName) {
        return new JSONObject();
    }
}
