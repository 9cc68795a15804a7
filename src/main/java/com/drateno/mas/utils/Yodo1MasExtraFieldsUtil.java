/*
 * Turns the game's extra fields into JSON text, treating an empty object the same as a missing
 * one.
 */
package com.drateno.mas.utils;

import org.json.JSONObject;

public class Yodo1MasExtraFieldsUtil {

    /** The game's extra fields as JSON text; null when there are none. */
    public static String serializeToJsonString(JSONObject extraFields) {
        return extraFields == null || extraFields.length() == 0 ? null : extraFields.toString();
    }
}
