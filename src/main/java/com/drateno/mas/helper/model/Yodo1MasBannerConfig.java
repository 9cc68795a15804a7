/*
 * Exposes only a getter; in a new instance the price starts at 0.0.
 */
package com.drateno.mas.helper.model;

/** The banner currently shown: a new banner must pay strictly more than its price. */
public class Yodo1MasBannerConfig {
    private double currentShowPrice;

    public double getCurrentShowPrice() {
        return currentShowPrice;
    }
}
