/*
 * A Yodo1MasError raised by the UMP consent check, built from a code and a message.
 */
package com.drateno.mas.privacy.ump;

import com.drateno.mas.error.Yodo1MasError;

/** An error of the UMP consent check. */
public class Yodo1MasUmpError extends Yodo1MasError {

    public Yodo1MasUmpError(int code, String message) {
        super(code, message);
    }
}
