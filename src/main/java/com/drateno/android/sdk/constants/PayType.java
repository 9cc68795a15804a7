/*
 * Names payment routes. Each constant carries a string name, returned by getName.
 */
package com.drateno.android.sdk.constants;

/** How a purchase is paid; {@code channel} pays through the current channel. */
public enum PayType {
    channel("channel");

    private final String name;

    PayType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
