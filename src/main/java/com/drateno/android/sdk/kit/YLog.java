/*
 * Thin wrappers that pass the caller's tag and message straight to android.util.Log. The logging
 * calls never check isOnDebug, so they always log.
 */
package com.drateno.android.sdk.kit;

import android.util.Log;

/**
 * The SDK's logging, over android.util.Log.
 */
public class YLog {
    private static final String DEBUG_TAG = "drateno";

    /** Debug logging is on where the platform allows DEBUG for the SDK's tag. */
    public static boolean isOnDebug() {
        // Checks only the SDK's own tag at DEBUG level, not the tags callers pass to the methods
        // below.
        return Log.isLoggable(DEBUG_TAG, Log.DEBUG);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String tag, Throwable tr) {
        // The throwable is logged with an empty message.
        Log.i(tag, "", tr);
    }

    public static void i(String tag, String msg, Throwable tr) {
        Log.i(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, Throwable tr) {
        Log.e(tag, "", tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
