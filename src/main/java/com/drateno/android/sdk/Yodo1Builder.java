/*
 * Keeps the process-wide core state as an eager singleton. init records the activity and
 * application, and every config getter depends on that application having been set. Each getter
 * reads one basic value from the games config on every call.
 */
package com.drateno.android.sdk;

import android.app.Activity;
import android.app.Application;

import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.sdk.adapter.ChannelAdapterFactory;

/**
 * The core's start: a host game calls {@link #init(Activity)} once with its Activity. Holds the
 * activity and application, registers the config's channel adapter, and answers the games
 * config's basic settings.
 */
public class Yodo1Builder {
    private static final Yodo1Builder INSTANCE = new Yodo1Builder();
    private Activity activity;
    private Application application;

    public static Yodo1Builder getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        this.activity = activity;
        this.application = activity.getApplication();
        // Must follow the application assignment, because getChannelCode reads the config through
        // that application.
        ChannelAdapterFactory.getInstance().register(getChannelCode());
    }

    public Activity getActivity() {
        return activity;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Returns null before init or when the key is absent.
     */
    private static String config(String key) {
        return YPropertiesUtils.getInstance().getBasicConfigValue(key);
    }

    public String getGameAppkey() {
        return config("game_appkey");
    }

    public String getRegionCode() {
        return config("region_code");
    }

    public String getChannelCode() {
        return config("channel_code");
    }

    public boolean isIapRemoteConfig() {
        // A missing value is parsed as false; only the text "true" in any letter case gives true.
        return Boolean.parseBoolean(config("iap_remote_config"));
    }
}
