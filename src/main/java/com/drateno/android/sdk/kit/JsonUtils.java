/*
 * Turns text into JSON: toJSONObject gives null instead of throwing, and isJson accepts both an
 * object and an array.
 */
package com.drateno.android.sdk.kit;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /** Parses a JSON object, or gives null when the text is not one. */
    public static JSONObject toJSONObject(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    /** True for a JSON object or array. */
    public static boolean isJson(String text) {
        // Null or empty text is rejected before any parsing. For example, "[1,2]" fails as an
        // object and passes as an array, while "1" fails both.
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        try {
            new JSONObject(text);
            return true;
        } catch (JSONException e) {
            try {
                new JSONArray(text);
                return true;
            } catch (JSONException notArray) {
                return false;
            }
        }
    }
}
