/*
 * A singleton that gives the payment requests the current user from Yodo1UserCenter, looked up
 * again on each call and never cached.
 */
package com.drateno.sdk.adapter;

import com.drateno.android.sdk.open.Yodo1UserCenter;
import com.drateno.sdk.adapter.entity.User;

/** The logged-in user as the ops (payment) requests read it. */
public class Yodo1OpsUser {
    private static final Yodo1OpsUser INSTANCE = new Yodo1OpsUser();

    public static Yodo1OpsUser getInstance() {
        return INSTANCE;
    }

    public User getUser() {
        return Yodo1UserCenter.getUser();
    }

    public String getYid() {
        // Calls getYid on whatever getUser returns at the moment of the call.
        return getUser().getYid();
    }
}
