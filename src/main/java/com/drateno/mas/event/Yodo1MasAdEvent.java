/*
 * Immutable record of an ad event. Each getter returns exactly what the constructor received.
 */
package com.drateno.mas.event;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.error.Yodo1MasError;

/** An ad event: its code and ad type, and the error it came with. */
public class Yodo1MasAdEvent {
    private final int code;
    private final Yodo1Mas.AdType type;
    private final Yodo1MasError error;

    public Yodo1MasAdEvent(int code, Yodo1Mas.AdType type, Yodo1MasError error) {
        this.code = code;
        this.type = type;
        this.error = error;
    }

    /**
     * Events built with this constructor always return null from getError.
     */
    public Yodo1MasAdEvent(int code, Yodo1Mas.AdType type, String description) {
        this.code = code;
        this.type = type;
        this.error = null;
    }

    public int getCode() {
        return code;
    }

    public Yodo1Mas.AdType getType() {
        return type;
    }

    public Yodo1MasError getError() {
        return error;
    }
}
