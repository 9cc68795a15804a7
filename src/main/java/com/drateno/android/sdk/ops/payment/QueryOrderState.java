package com.drateno.android.sdk.ops.payment;

/** An order poll's answer. */
public enum QueryOrderState {
    /** Paid, and the goods were already delivered by the server. */
    STOP_LOOP_SUCCESSFUL_SYNCHRO,
    /** Paid. */
    STOP_LOOP_SUCCESSFUL,
    /** The payment failed or the order is unknown. */
    STOP_LOOP_FAILED,
    /** Not paid yet: poll again. */
    STOP_LOOP_UNKNOWN,
    /** The server was not reached. */
    NET_ERROR
}
