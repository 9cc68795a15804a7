/*
 * Wraps android.util.Log for the SDK. Info, warning and error lines are always written, while
 * debug lines are checked against a flag that starts off.
 */
package com.drateno.mas;

import android.util.Log;

/** The ads SDK's logging; debug lines only while debug logging is on. */
public class Yodo1MasLog {
    /**
     * Volatile, so a switch made on one thread is seen by logging on any other; it stays false
     * until enableDebugLog(true).
     */
    private static volatile boolean debugLog;

    public static void enableDebugLog(boolean enable) {
        debugLog = enable;
    }

    public static void d(String tag, String msg) {
        if (debugLog) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
