/*
 * Stores the ads SDK settings the server sends in the drateno_mas_settings preferences, with a
 * static setter and getter per key. Booleans default to false and strings to null when never
 * saved. Doubles are stored as strings, since SharedPreferences has no double type, and parsed
 * back on read. Every write uses apply.
 */
package com.drateno.mas.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The server's settings for the ads SDK, kept between runs. */
public class Yodo1MasSettingConfigUtil {
    private static final String PREFS = "drateno_mas_settings";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setDebugLogEnableOnServer(Context context, boolean enable) {
        prefs(context).edit().putBoolean("debug_log", enable).apply();
    }

    public static boolean isDebugLogEnableOnServer(Context context) {
        return prefs(context).getBoolean("debug_log", false);
    }

    public static void setUmpEnableOnServer(Context context, boolean enable) {
        prefs(context).edit().putBoolean("ump_enabled", enable).apply();
    }

    public static boolean isUmpEnableOnServer(Context context) {
        return prefs(context).getBoolean("ump_enabled", false);
    }

    public static void setTDConfigBlackListOnServer(Context context, String blackList) {
        prefs(context).edit().putString("td_blacklist", blackList).apply();
    }

    public static String getTDConfigBlackListOnServer(Context context) {
        // Returned as the stored text, unparsed; null when never saved.
        return prefs(context).getString("td_blacklist", null);
    }

    public static void setDebuggerEnableOnServer(Context context, boolean enable) {
        prefs(context).edit().putBoolean("debugger_enabled", enable).apply();
    }

    public static boolean isDebuggerEnableOnServer(Context context) {
        return prefs(context).getBoolean("debugger_enabled", false);
    }

    public static void saveAnrOptimizeStatus(Context context, boolean enable) {
        prefs(context).edit().putBoolean("anr_optimize", enable).apply();
    }

    public static boolean isAnrOptimizeEnable(Context context) {
        return prefs(context).getBoolean("anr_optimize", false);
    }

    public static void saveRMTValue(Context context, double value) {
        prefs(context).edit().putString("runtime_memory_threshold", String.valueOf(value)).apply();
    }

    public static double getRMTValue(Context context) {
        // An unset value reads as "0", so 0.0; a saved 1.5 is stored as "1.5" and read back as
        // 1.5.
        return Double.parseDouble(prefs(context).getString("runtime_memory_threshold", "0"));
    }

    public static void saveDeviceProfileTierConfig(Context context, double memoryGbHigh, double memoryGbMedium,
                                                   int cpuCoresHigh, int cpuCoresMedium) {
        // All four thresholds go in one apply, so they are written together.
        prefs(context).edit().putString("tier_memory_high", String.valueOf(memoryGbHigh))
                .putString("tier_memory_medium", String.valueOf(memoryGbMedium))
                .putInt("tier_cpu_high", cpuCoresHigh).putInt("tier_cpu_medium", cpuCoresMedium).apply();
    }

    /** The device tier thresholds: memory GB high and medium, then CPU cores high and medium; null when unset. */
    public static double[] getDeviceProfileTierConfig(Context context) {
        SharedPreferences prefs = prefs(context);
        // Only tier_cpu_high is checked, since within this class the four keys are written
        // together only by saveDeviceProfileTierConfig.
        if (!prefs.contains("tier_cpu_high")) {
            return null;
        }
        // The CPU core ints widen to double: saving 8.0, 4.0, 8 and 4 returns {8.0, 4.0, 8.0,
        // 4.0}.
        return new double[]{Double.parseDouble(prefs.getString("tier_memory_high", "0")),
                Double.parseDouble(prefs.getString("tier_memory_medium", "0")),
                prefs.getInt("tier_cpu_high", 0), prefs.getInt("tier_cpu_medium", 0)};
    }

    public static void saveDeviceProfileTriggerConfig(Context context, int firstTrigger, int secondTrigger,
                                                      int backgroundSec) {
        // Stores the first and second trigger counts and the background seconds in one apply.
        prefs(context).edit().putInt("trigger_first", firstTrigger).putInt("trigger_second", secondTrigger)
                .putInt("trigger_background_sec", backgroundSec).apply();
    }

    public static void saveToken(Context context, String token) {
        // A null token removes the key, as putString with null does in SharedPreferences.
        prefs(context).edit().putString("token", token).apply();
    }
}
