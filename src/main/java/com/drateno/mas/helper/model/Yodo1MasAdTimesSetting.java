/*
 * Capping values for one ad type, held in Yodo1MasNetworkAdvert.times_setting as doubles, not as
 * counts.
 */
package com.drateno.mas.helper.model;

/** Frequency capping: plays a day (capping_day_limit) and seconds between plays (pacing_frequency); 0 is off. */
public class Yodo1MasAdTimesSetting {
    public double capping_day_limit;
    public double pacing_frequency;
}
