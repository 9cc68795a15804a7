/*
 * Yodo1MasMediationAdapterProvider picks one field per ad type. openads serves AppOpen and any
 * type that has no field of its own.
 */
package com.drateno.mas.helper.model;

/** The ad network config of each ad type; each may be null. */
public class Yodo1MasNetworkConfig {
    public Yodo1MasNetworkAdvert reward;
    public Yodo1MasNetworkAdvert interstitial;
    public Yodo1MasNetworkAdvert banner;
    public Yodo1MasNetworkAdvert nativeads;
    public Yodo1MasNetworkAdvert rewardinter;
    public Yodo1MasNetworkAdvert openads;
}
