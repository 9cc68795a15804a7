/*
 * Stores SDK strings in one private preferences file; a missing key reads as null.
 */
package com.drateno.android.sdk.kit;

import android.content.Context;
import android.content.SharedPreferences;

public class YSharedPreferences {
    private static final String NAME = "drateno_sdk";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void put(Context context, String key, String value) {
        // apply writes to disk in the background, but a getString right after it already sees the
        // new value.
        prefs(context).edit().putString(key, value).apply();
    }
}
