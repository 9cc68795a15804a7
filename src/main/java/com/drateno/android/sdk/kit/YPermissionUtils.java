/*
 * Checks runtime permissions and asks only for the ones not yet granted, always under one fixed
 * request code.
 */
package com.drateno.android.sdk.kit;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class YPermissionUtils {
    /**
     * The user's answer comes back to the activity's onRequestPermissionsResult with this code.
     */
    private static final int REQUEST_CODE = 0x5901;

    /** True when all are granted; otherwise asks for the missing ones and answers false. */
    public static boolean requestedPermissions(Activity activity, String[] permissions) {
        // Both a null array and an empty array count as all granted.
        if (permissions == null) {
            return true;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        // Answers false right after asking; the user's later answer is not seen here.
        return false;
    }
}
