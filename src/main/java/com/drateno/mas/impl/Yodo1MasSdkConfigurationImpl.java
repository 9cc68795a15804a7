/*
 * Holds the two values init reports to the game, the player's age and the consent flow's
 * geography, behind the read-only Yodo1MasSdkConfiguration interface; the setters are not part of
 * that interface.
 */
package com.drateno.mas.impl;

import com.drateno.mas.Yodo1MasSdkConfiguration;

/** The configuration init gives the game: the player's age and the consent flow's geography. */
public class Yodo1MasSdkConfigurationImpl implements Yodo1MasSdkConfiguration {
    /**
     * volatile makes a value set on one thread visible to getters on another without locking;
     * userAge reads 0 and the geography null until set.
     */
    private volatile int userAge;
    private volatile String consentFlowUserGeography;

    @Override
    public int getUserAge() {
        return userAge;
    }

    @Override
    public String getConsentFlowUserGeography() {
        return consentFlowUserGeography;
    }

    public void setUserAge(int userAge) {
        this.userAge = userAge;
    }

    public void setConsentFlowUserGeography(String geography) {
        this.consentFlowUserGeography = geography;
    }

    @Override
    public String toString() {
        return "Yodo1MasSdkConfiguration{userAge=" + userAge + ", geography=" + consentFlowUserGeography + "}";
    }
}
