/*
 * Looks resources up by name instead of by generated constant, always in the context's own
 * package.
 */
package com.drateno.android.sdk.kit;

import android.content.Context;

/**
 * Resource look-up by name in the app's package.
 */
public class RR {

    private static int get(Context context, String name, String type) {
        // getIdentifier answers 0 when no resource has that name and type, and that 0 is passed on
        // unchanged.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int id(Context context, String name) {
        return get(context, name, "id");
    }

    public static int layout(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int style(Context context, String name) {
        return get(context, name, "style");
    }

    public static int string(Context context, String name) {
        return get(context, name, "string");
    }

    public static String stringTo(Context context, String name) {
        // With an unknown name the id is 0, and getString then throws Resources.NotFoundException.
        return context.getString(string(context, name));
    }
}
