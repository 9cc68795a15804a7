/*
 * Stores the init config JSON in private SharedPreferences and returns it only while it still
 * parses through Yodo1MasUtils.formatInitDataFromJson under the caller's current test device, test
 * data and store code.
 */
package com.drateno.mas.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the last init config the server answered that parses as one. */
public class Yodo1MasInitCacheUtil {
    private static final String PREFS = "drateno_mas_init_cache";
    private static final String KEY_CONFIG = "init_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String readValidInitConfigCache(Context context, boolean isTestDevice, boolean isUseTestData,
                                                  String storeCode) {
        String json = prefs(context).getString(KEY_CONFIG, null);
        // Validation runs on every read, so a stored config that no longer parses under the
        // current flags reads as null but stays stored.
        return json != null && isPersistableInitConfig(context, json, isTestDevice, isUseTestData, storeCode) ? json : null;
    }

    public static boolean isPersistableInitConfig(Context context, String json, boolean isTestDevice,
                                                  boolean isUseTestData, String storeCode) {
        return Yodo1MasUtils.formatInitDataFromJson(context, json, isTestDevice, isUseTestData, storeCode) != null;
    }

    public static void updateInitConfigCache(Context context, String json) {
        // Stores json as given, with no check here; isPersistableInitConfig is that check. apply
        // writes to disk in the background.
        prefs(context).edit().putString(KEY_CONFIG, json).apply();
    }
}
