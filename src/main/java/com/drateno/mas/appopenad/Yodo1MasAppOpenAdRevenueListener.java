/*
 * Callback that carries an app open ad together with the revenue reported for it.
 */
package com.drateno.mas.appopenad;

public interface Yodo1MasAppOpenAdRevenueListener {

    void onAppOpenAdPayRevenue(Yodo1MasAppOpenAd ad, double revenue);
}
