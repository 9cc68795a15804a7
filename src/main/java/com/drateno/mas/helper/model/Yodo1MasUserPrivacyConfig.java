package com.drateno.mas.helper.model;

/** The privacy dialog's look; the plain dialog uses the defaults. */
public class Yodo1MasUserPrivacyConfig {
}
