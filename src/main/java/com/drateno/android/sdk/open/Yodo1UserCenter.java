/*
 * Static front over Yodo1AccountHelper's singleton: reads the current user and its login flag, and
 * starts a logout.
 */
package com.drateno.android.sdk.open;

import android.app.Activity;

import com.drateno.android.sdk.helper.Yodo1AccountHelper;
import com.drateno.sdk.adapter.entity.User;

/** The game's view of the logged-in user. */
public class Yodo1UserCenter {

    public static User getUser() {
        return Yodo1AccountHelper.getInstance().getCurrentUser();
    }

    public static boolean isLogin() {
        // getCurrentUser must not return null here, since its result is dereferenced directly.
        return getUser().isLogin();
    }

    /** Logs out through the channel's account adapter and clears the user. */
    public static void logout(Activity activity) {
        Yodo1AccountHelper.getInstance().logout(activity, null);
    }
}
