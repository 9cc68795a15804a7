package com.drateno.mas.analytics;

import java.util.concurrent.ConcurrentHashMap;

/** Counts of "SDK not ready" events, cleared once the SDK is ready. */
public class Yodo1MasAnalyticsDedup {
    private static final ConcurrentHashMap<String, Integer> SDK_NOT_READY_COUNTS = new ConcurrentHashMap<>();

    public static void resetSdkNotReadyCounts() {
        SDK_NOT_READY_COUNTS.clear();
    }
}
