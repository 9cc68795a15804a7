/*
 * Reads app and device facts: the ANDROID_ID secure setting for a given context, and the game's
 * version name from PackageManager using the application context that Yodo1Builder holds.
 */
package com.drateno.android.sdk.open;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.drateno.android.sdk.Yodo1Builder;

public class Yodo1GameUtils {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The game's version name, or null before the core has started. */
    public static String getVersionName() {
        Context context = Yodo1Builder.getInstance().getApplication();
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // This failure and a missing context both yield null, so callers test a single value.
            return null;
        }
    }
}
