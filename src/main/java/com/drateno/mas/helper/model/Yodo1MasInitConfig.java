/*
 * Lists the mediations and ad networks to initialize; both lists start empty, not null.
 */
package com.drateno.mas.helper.model;

import java.util.ArrayList;
import java.util.List;

public class Yodo1MasInitConfig {
    public List<Yodo1MasInitMediationInfo> mediation_list = new ArrayList<>();
    public List<Yodo1MasInitNetworkInfo> ad_network_list = new ArrayList<>();
}
