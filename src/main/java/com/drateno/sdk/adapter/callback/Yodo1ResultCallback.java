/*
 * Reports a two-valued result, Success or Failed, together with a message.
 */
package com.drateno.sdk.adapter.callback;

public interface Yodo1ResultCallback {

    enum ResultCode {
        Success, Failed
    }

    void onResult(ResultCode code, String message);
}
