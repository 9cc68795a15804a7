package com.drateno.mas;

/** The ads SDK's configuration, as the game sees it after init. */
public interface Yodo1MasSdkConfiguration {
}
