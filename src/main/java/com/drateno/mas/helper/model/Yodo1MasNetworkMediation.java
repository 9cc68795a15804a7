/*
 * One mediation for an ad type, with its ad unit id and Amazon sub-config.
 */
package com.drateno.mas.helper.model;

public class Yodo1MasNetworkMediation {
    public String name;
    public String unit_id;
    public Yodo1MasInitMediationAdapterInfo amazon;
}
