/*
 * Holds only the Amazon app id that a mediation entry carries.
 */
package com.drateno.mas.helper.model;

/** A mediation's Amazon sub-config. */
public class Yodo1MasInitMediationAdapterInfo {
    public String app_id;
}
