/*
 * Sent as the "adAction" extra; the container closes on AD_CLOSED or AD_SHOW_FAIL and ignores
 * AD_OPENED.
 */
package com.drateno.mas.appopenad;

/** What the app open ad tells its container screen. */
public enum Yodo1MasBroadcastAdAction {
    AD_OPENED, AD_CLOSED, AD_SHOW_FAIL
}
