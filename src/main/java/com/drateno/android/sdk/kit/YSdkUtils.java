/*
 * Each getter reads one basic key from the games config on every call. Each answers null before
 * the core starts or when its key is absent.
 */
package com.drateno.android.sdk.kit;

import android.content.Context;

/** The SDK's mode, type, version and publish code, from the games config. */
public class YSdkUtils {

    private static String value(String key) {
        return YPropertiesUtils.getInstance().getBasicConfigValue(key);
    }

    public static String getSdkMode() {
        return value("sdk_mode");
    }

    public static String getPublishCode(Context context) {
        return value("publish_code");
    }

    public static String getSdkType(Context context) {
        return value("sdk_type");
    }

    public static String getSdkVersion(Context context) {
        return value("sdk_version");
    }
}
