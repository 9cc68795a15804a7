/*
 * Reads the app's display label through the package manager, and its package name from the given
 * context.
 */
package com.drateno.android.sdk.kit;

import android.content.Context;

public class YAppUtils {

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
