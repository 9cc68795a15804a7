/*
 * Maps AppHarbr ad SDK constants to the names MAS shows: fixed names for the networks it knows,
 * and a capitalised constant name for the rest.
 */
package com.drateno.mas.adprotection;

import com.appharbr.sdk.engine.AdSdk;

class Yodo1MasAdQualityNetworkNameUtils {

    /** The MAS display name of an AppHarbr ad SDK, e.g. BID_MACHINE gives "BidMachine". */
    static String getNetworkDisplayName(AdSdk adSdk) {
        // This check must come before the switch, since switching on a null enum throws a
        // NullPointerException.
        if (adSdk == null || adSdk == AdSdk.NONE) {
            return "Unknown";
        }
        switch (adSdk) {
            case MAX:
                return "AppLovin MAX";
            case LEVELPLAY:
                return "ironSource LevelPlay";
            case GAM:
                return "Google Ad Manager";
            case BID_MACHINE:
                return "BidMachine";
            case BIGO_ADS:
                return "Bigo Ads";
            case ADMOB:
                return "AdMob";
            case IRONSOURCE:
                return "ironSource";
            case APPLOVIN:
                return "AppLovin";
            default:
                // The constant is lower-cased and its first letter capitalised, so a constant
                // ABC_DEF gives "Abc_def"; underscores stay.
                String name = adSdk.name().toLowerCase();
                return Character.toUpperCase(name.charAt(0)) + name.substring(1);
        }
    }
}
