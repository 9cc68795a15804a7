/*
 * Singleton that builds the device profile JSON sent with init and logged as the deviceProfile
 * event. init must run first, because it keeps the application context and samples power-save
 * mode. Before init, the profile is an empty object and observing does nothing. While a receiver
 * is registered, power-save changes update a volatile flag that profile building reads. The tier
 * is graded from memory and cores against thresholds taken from the setting config.
 */
package com.drateno.mas.deviceprofile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.utils.Yodo1MasSettingConfigUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device profile the init request carries: the device's hardware from Yodo1MasDeviceInfo,
 * its state, and its tier by the server's thresholds.
 */
public class Yodo1MasDeviceProfileProvider {
    private static final Yodo1MasDeviceProfileProvider INSTANCE = new Yodo1MasDeviceProfileProvider();
    private Context context;
    private BroadcastReceiver powerSaveReceiver;
    /**
     * The receiver writes this flag and profile building may read it on another thread, hence
     * volatile.
     */
    private volatile boolean powerSaveMode;

    public static Yodo1MasDeviceProfileProvider getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        // Keeps the application context, not the activity, so the registered receiver does not
        // hold on to the activity.
        context = activity.getApplicationContext();
        powerSaveMode = Yodo1MasDeviceInfo.isPowerSaveMode(context);
    }

    /** Follows the power-save mode while observing. */
    public synchronized void startObserving() {
        // Prevents double registration: a second call while observing keeps the first receiver.
        if (context == null || powerSaveReceiver != null) {
            return;
        }
        powerSaveReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                powerSaveMode = Yodo1MasDeviceInfo.isPowerSaveMode(c);
            }
        };
        context.registerReceiver(powerSaveReceiver, new IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
    }

    public synchronized void stopObserving() {
        if (powerSaveReceiver != null) {
            // context is non-null here, because a receiver is only created after the null check in
            // startObserving.
            context.unregisterReceiver(powerSaveReceiver);
            powerSaveReceiver = null;
        }
    }

    public void trackInitialProfile() {
        Yodo1MasDataAnalytics.trackEvent("deviceProfile", getServerRequestProperties());
    }

    /** The profile; empty before init. */
    public JSONObject getServerRequestProperties() {
        JSONObject profile = new JSONObject();
        if (context == null) {
            return profile;
        }
        // Memory and cores are computed once and used both in the profile and for the tier.
        double memoryGb = Yodo1MasDeviceInfo.bytesToGB(Yodo1MasDeviceInfo.getTotalMemoryBytes(context));
        int cores = Yodo1MasDeviceInfo.getCpuCores();
        try {
            profile.put("manufacturer", Yodo1MasDeviceInfo.getManufacturer());
            profile.put("model", Yodo1MasDeviceInfo.getModel());
            profile.put("osVersion", Yodo1MasDeviceInfo.getOsVersion());
            profile.put("apiLevel", Yodo1MasDeviceInfo.getApiLevel());
            profile.put("cpuArchitecture", Yodo1MasDeviceInfo.getCpuArchitecture());
            profile.put("cpuCores", cores);
            profile.put("memoryGb", memoryGb);
            profile.put("screenWidth", Yodo1MasDeviceInfo.getScreenWidthPixels(context));
            profile.put("screenHeight", Yodo1MasDeviceInfo.getScreenHeightPixels(context));
            profile.put("screenDensity", Yodo1MasDeviceInfo.getScreenDensity(context));
            profile.put("isTablet", Yodo1MasDeviceInfo.isTablet(context));
            profile.put("isSimulator", Yodo1MasDeviceInfo.isSimulator());
            profile.put("powerSaveMode", powerSaveMode);
            profile.put("thermalState", Yodo1MasDeviceInfo.getThermalState(context));
            profile.put("tier", tier(memoryGb, cores));
        } catch (JSONException e) {
            // put throws only for values JSON cannot hold, such as a NaN or infinite number. That
            // case becomes an unchecked error, not a partial profile.
            throw new IllegalStateException(e);
        }
        return profile;
    }

    /** "high", "medium" or "low" by the server's thresholds; "unknown" without them. */
    private String tier(double memoryGb, int cores) {
        // Needs at least four entries. Entries [0] and [2] are the memory and core minimums for
        // high, and [1] and [3] are the minimums for medium.
        double[] tiers = Yodo1MasSettingConfigUtil.getDeviceProfileTierConfig(context);
        if (tiers == null) {
            return "unknown";
        }
        // Both minimums must hold. With thresholds {4, 2, 8, 4}, 3 GB and 8 cores fail high on
        // memory, pass medium (3 >= 2 and 8 >= 4), and give "medium". 1.5 GB with the same cores
        // gives "low".
        if (memoryGb >= tiers[0] && cores >= tiers[2]) {
            return "high";
        }
        return memoryGb >= tiers[1] && cores >= tiers[3] ? "medium" : "low";
    }
}
