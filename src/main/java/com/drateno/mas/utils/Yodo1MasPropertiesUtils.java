/*
 * A single shared instance that passes every key straight to the basic config of YPropertiesUtils,
 * adding no caching or defaults of its own.
 */
package com.drateno.mas.utils;

import android.content.Context;

import com.drateno.android.sdk.kit.YPropertiesUtils;

/** The games config's basic values, for the ads SDK. */
public class Yodo1MasPropertiesUtils {
    private static final Yodo1MasPropertiesUtils INSTANCE = new Yodo1MasPropertiesUtils();

    public static Yodo1MasPropertiesUtils getInstance(Context context) {
        return INSTANCE;
    }

    public String getBasicConfigValue(String key) {
        return YPropertiesUtils.getInstance().getBasicConfigValue(key);
    }
}
