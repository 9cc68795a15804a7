/*
 * adValue returns a placement price only for Network; Mediation gives 0.
 */
package com.drateno.mas.ad;

/** How a placement is priced: a fixed or bidding network price, or a mediation's own revenue. */
public enum Yodo1MasAdPriceType {
    Network, Mediation
}
