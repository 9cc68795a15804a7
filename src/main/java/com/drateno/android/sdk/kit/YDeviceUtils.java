/*
 * Describes the device: the TV test reads the current UI mode, and getDeviceInfo gathers build
 * fields and that test into one JSON object.
 */
package com.drateno.android.sdk.kit;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class YDeviceUtils {

    public static boolean isTvDevice(Context context) {
        // The mask keeps only the type bits of uiMode and drops the night-mode bits.
        int type = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
        return type == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /** The device's fields as JSON; never null. */
    public static JSONObject getDeviceInfo(Context context) {
        JSONObject info = new JSONObject();
        // If a put fails, the error is logged and the fields added so far are still returned.
        try {
            info.put("brand", Build.BRAND);
            info.put("manufacturer", Build.MANUFACTURER);
            info.put("model", Build.MODEL);
            info.put("osVersion", Build.VERSION.RELEASE);
            info.put("apiLevel", Build.VERSION.SDK_INT);
            info.put("isTv", isTvDevice(context));
        } catch (JSONException e) {
            YLog.e("YDeviceUtils", e);
        }
        return info;
    }
}
