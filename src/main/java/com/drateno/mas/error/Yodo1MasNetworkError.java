/*
 * Immutable pair of a network's error code and message. Unlike Yodo1MasError, it keeps the code as
 * a String and shows both values only through toString.
 */
package com.drateno.mas.error;

/** An ad network's own error code and message. */
public class Yodo1MasNetworkError {
    private final String code;
    private final String message;

    public Yodo1MasNetworkError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "Yodo1MasNetworkError{code='" + code + "', message='" + message + "'}";
    }
}
