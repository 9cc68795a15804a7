/*
 * One waterfall network with its app id, key and placements. The placements list starts empty.
 */
package com.drateno.mas.helper.model;

import java.util.ArrayList;
import java.util.List;

public class Yodo1MasNetworkWaterfall {
    public String network;
    public String network_app_id;
    public String network_app_key;
    public List<Yodo1MasNetworkPlacement> placements = new ArrayList<>();
}
