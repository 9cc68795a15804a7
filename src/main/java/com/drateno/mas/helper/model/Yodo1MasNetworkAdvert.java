/*
 * One ad type's config: mediations, a fallback waterfall, a size and its capping. Both lists start
 * empty.
 */
package com.drateno.mas.helper.model;

import java.util.ArrayList;
import java.util.List;

public class Yodo1MasNetworkAdvert {
    public List<Yodo1MasNetworkMediation> mediation_list = new ArrayList<>();
    public List<Yodo1MasNetworkWaterfall> fallback_waterfall = new ArrayList<>();
    public String size;
    public Yodo1MasAdTimesSetting times_setting;
}
