/*
 * Singleton whose getters and setters go straight to shared preferences obtained from
 * Yodo1MasHelper. Nothing is cached, and every call needs the helper's application to be set. The
 * *String getters give "true" or "false", and the *PrintValue getters give labelled YES/NO lines
 * for logs.
 */
package com.drateno.mas.helper;

import android.content.SharedPreferences;

/**
 * The player's privacy flags: GDPR consent, CCPA do-not-sell, COPPA age restriction, personalized ads.
 * They are kept in the ads SDK's preferences, as the player's age is, so a later launch reads them back.
 */
class Yodo1MasPrivacy {
    private static final Yodo1MasPrivacy INSTANCE = new Yodo1MasPrivacy();
    /**
     * Ages below this are marked as age restricted.
     */
    private static final int COPPA_AGE = 13;
    /**
     * Ages below this give no consent, set do-not-sell and disable personalized ads.
     */
    private static final int CONSENT_AGE = 16;
    private static final String KEY_GDPR_USER_CONSENT = "DRATENO_GDPR_USER_CONSENT";
    private static final String KEY_CCPA_DO_NOT_SELL = "DRATENO_CCPA_DO_NOT_SELL";
    private static final String KEY_COPPA_AGE_RESTRICTED = "DRATENO_COPPA_AGE_RESTRICTED";
    private static final String KEY_PERSONALIZED_STATE = "DRATENO_PERSONALIZED_STATE";

    static Yodo1MasPrivacy getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences preferences() {
        Yodo1MasHelper helper = Yodo1MasHelper.getInstance();
        return helper.getSharedPreferences(helper.getApplication());
    }

    private static boolean get(String key) {
        // A flag that was never written reads false, so before any choice the player has no
        // consent and is not restricted.
        return preferences().getBoolean(key, false);
    }

    private static void put(String key, boolean value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a get right after it sees the new value.
        preferences().edit().putBoolean(key, value).apply();
    }

    boolean getGDPRUserConsent() {
        return get(KEY_GDPR_USER_CONSENT);
    }

    void setGDPRUserConsent(boolean consent) {
        put(KEY_GDPR_USER_CONSENT, consent);
    }

    boolean getCCPADoNotSell() {
        return get(KEY_CCPA_DO_NOT_SELL);
    }

    void setCCPADoNotSell(boolean doNotSell) {
        put(KEY_CCPA_DO_NOT_SELL, doNotSell);
    }

    boolean getCOPPAAgeRestricted() {
        return get(KEY_COPPA_AGE_RESTRICTED);
    }

    void setCOPPAAgeRestricted(boolean restricted) {
        put(KEY_COPPA_AGE_RESTRICTED, restricted);
    }

    /** True when personalized ads are disabled. */
    boolean getPersonalizedState() {
        return get(KEY_PERSONALIZED_STATE);
    }

    void setPersonalizedState(boolean disabled) {
        put(KEY_PERSONALIZED_STATE, disabled);
    }

    /**
     * From the age the player gave: under 13 is age restricted, under 16 gives no consent and
     * does not sell; the region detail is kept with the flags in the init log only.
     */
    void setPrivacyWithAge(int age, String regionDetail) {
        // One edit writes all four flags together. Age 10 gives restricted, no consent,
        // do-not-sell and personalized ads off. Age 14 drops only the restriction. Age 16 or more
        // gives consent, with the other three false. An age of 0 or below counts as under 13.
        preferences().edit()
                .putBoolean(KEY_COPPA_AGE_RESTRICTED, age < COPPA_AGE)
                .putBoolean(KEY_GDPR_USER_CONSENT, age >= CONSENT_AGE)
                .putBoolean(KEY_CCPA_DO_NOT_SELL, age < CONSENT_AGE)
                .putBoolean(KEY_PERSONALIZED_STATE, age < CONSENT_AGE)
                .apply();
    }

    String getGDPRUserConsentString() {
        return String.valueOf(getGDPRUserConsent());
    }

    String getCCPADoNotSellString() {
        return String.valueOf(getCCPADoNotSell());
    }

    String getCOPPAAgeRestrictedString() {
        return String.valueOf(getCOPPAAgeRestricted());
    }

    private static String yesNo(boolean value) {
        return value ? "YES" : "NO";
    }

    String getGDPRUserConsentPrintValue() {
        return "Has User Consent: " + yesNo(getGDPRUserConsent());
    }

    String getCCPADoNotSellPrintValue() {
        return "\"Do Not Sell\": " + yesNo(getCCPADoNotSell());
    }

    String getCOPPAAgeRestrictedPrintValue() {
        return "Age Restricted User: " + yesNo(getCOPPAAgeRestricted());
    }

    String getPersonalizedStatePrintValue() {
        return "\"Disabled Personalized State\": " + yesNo(getPersonalizedState());
    }
}
