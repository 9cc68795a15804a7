/*
 * Server's init answer: init_config lists what to initialize, and ad_network_config what to load
 * for each ad type.
 */
package com.drateno.mas.helper.model;

/** The init config the server answers for an app key. */
public class Yodo1MasInitData {
    public String bundle_id;
    public int test_mode;
    public String cn_store_on;
    public Yodo1MasInitConfig init_config;
    public Yodo1MasNetworkConfig ad_network_config;
}
