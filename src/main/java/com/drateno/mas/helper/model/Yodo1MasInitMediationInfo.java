/*
 * One mediation to initialize, with its app id, key and Amazon sub-config.
 */
package com.drateno.mas.helper.model;

public class Yodo1MasInitMediationInfo {
    public String name;
    public String app_id;
    public String app_key;
    public Yodo1MasInitMediationAdapterInfo amazon;
}
