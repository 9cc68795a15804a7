/*
 * Always returns null, whatever the context, so callers must handle a missing advertising id.
 */
package com.drateno.mas.gplibrary.utils;

import android.content.Context;

/** Google's advertising id: Google Play services are not part of this build, so there is none. */
public class Yodo1MasGmsUtil {

    public static String getAdvertisingId(Context context) {
        return null;
    }
}
