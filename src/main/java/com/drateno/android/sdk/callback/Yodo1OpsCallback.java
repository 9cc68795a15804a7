/*
 * Declares how a payment-server request reports a two-state result together with its reply text.
 */
package com.drateno.android.sdk.callback;

/** The payment server's answer: the result and the reply body (or the error message). */
public interface Yodo1OpsCallback {

    /**
     * value() gives 0 for Failed and 1 for Success.
     */
    enum ResultCode {
        Failed(0), Success(1);

        private final int value;

        ResultCode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    void onResult(ResultCode code, String response);
}
