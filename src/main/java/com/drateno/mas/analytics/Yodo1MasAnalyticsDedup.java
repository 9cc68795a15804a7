/*
 * Callers may reset at any time; the call has no effect.
 */
package com.drateno.mas.analytics;

/** De-duplication of "SDK not ready" events; this build counts none, so a reset has nothing to clear. */
public class Yodo1MasAnalyticsDedup {

    public static void resetSdkNotReadyCounts() {
    }
}
