/*
 * Keeps capping and pacing counters and times in the drateno_mas_times preferences, reached
 * through one shared instance.
 */
package com.drateno.mas.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.drateno.mas.helper.Yodo1MasHelper;

/** The capping and pacing store; it uses the ads SDK's application, whatever context is given. */
public class Yodo1MasSPUtils {
    private static final Yodo1MasSPUtils INSTANCE = new Yodo1MasSPUtils();

    public static Yodo1MasSPUtils getInstance(Context context) {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        // Looked up on every call through the helper's application, so that application must be
        // set before any read or write.
        return Yodo1MasHelper.getInstance().getApplication()
                .getSharedPreferences("drateno_mas_times", Context.MODE_PRIVATE);
    }

    public boolean checkWithKey(String key) {
        // Tells a stored value apart from the default, which getInt and getLong cannot do.
        return prefs().contains(key);
    }

    public int getInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // apply updates the in-memory value at once and writes to disk in the background.
        prefs().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
