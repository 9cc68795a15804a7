/*
 * Stand-in for the AppHarbr ad-quality SDK (an ad service that cannot be had here): called
 * members only. It analyses each monitored ad at once; an ad object is blocked only when a
 * test's own call to AppHarbr.block marks it. See README, "Stand-ins".
 */
package com.appharbr.sdk.engine.adformat;

public enum AdFormat {
    BANNER, NATIVE, INTERSTITIAL, REWARDED, REWARDED_INTERSTITIAL, SPLASH_SCREEN
}
