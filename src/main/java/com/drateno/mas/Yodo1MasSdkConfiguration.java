package com.drateno.mas;

/** The ads SDK's configuration, as the game sees it after init. */
public interface Yodo1MasSdkConfiguration {
    /** The age the player gave in the privacy dialog, 0 when none was asked. */
    int getUserAge();

    /** The consent flow's geography of the player's region. */
    String getConsentFlowUserGeography();
}
