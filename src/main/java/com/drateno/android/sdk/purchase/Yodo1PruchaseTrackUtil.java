/*
 * Measures elapsed wall-clock milliseconds; for example, a start of 1000 and a current time of
 * 1250 give 250.
 */
package com.drateno.android.sdk.purchase;

public class Yodo1PruchaseTrackUtil {

    /** Milliseconds since the start time. */
    public static long getDurationMilliseconds(long startTime) {
        return System.currentTimeMillis() - startTime;
    }
}
