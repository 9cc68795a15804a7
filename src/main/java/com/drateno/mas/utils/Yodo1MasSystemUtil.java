/*
 * Static device probes: screen orientation, a check for an su binary, the ANDROID_ID secure
 * setting, and free memory in megabytes. No state is kept, so each call asks the system again.
 */
package com.drateno.mas.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.provider.Settings;

import java.io.File;

public class Yodo1MasSystemUtil {

    public static int getCurOrientation(Context context) {
        // Gives a Configuration constant, such as ORIENTATION_PORTRAIT (1) or
        // ORIENTATION_LANDSCAPE (2).
        return context.getResources().getConfiguration().orientation;
    }

    public static boolean isRoot() {
        // The four directories are tried in order, and the first one that holds a file named su
        // ends the search with true.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Available memory in MB, as the server's runtime_memory_threshold counts it. */
    public static double getAvailableRuntimeMemory(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        // availMem is in bytes, so 2147483648 bytes gives 2048.0.
        return info.availMem / (1024.0 * 1024.0);
    }
}
