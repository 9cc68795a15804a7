/*
 * Finds which installer package put the app on the device, and whether that was the Play Store.
 */
package com.drateno.mas.utils;

import android.content.Context;

public class Yodo1MasInstallSourceUtil {

    @SuppressWarnings("deprecation")
    public static String getInstallSource(Context context) {
        try {
            return context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static boolean isInstalledFromGooglePlay(Context context) {
        return "com.android.vending".equals(getInstallSource(context));
    }
}
