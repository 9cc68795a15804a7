package com.drateno.mas.helper;

/** The player's privacy flags: GDPR consent, CCPA do-not-sell, COPPA age restriction, personalized ads. */
class Yodo1MasPrivacy {
    private static final Yodo1MasPrivacy INSTANCE = new Yodo1MasPrivacy();
    private static final int COPPA_AGE = 13;
    private static final int CONSENT_AGE = 16;
    private volatile boolean gdprUserConsent;
    private volatile boolean ccpaDoNotSell;
    private volatile boolean coppaAgeRestricted;
    private volatile boolean personalizedState;

    static Yodo1MasPrivacy getInstance() {
        return INSTANCE;
    }

    boolean getGDPRUserConsent() {
        return gdprUserConsent;
    }

    void setGDPRUserConsent(boolean consent) {
        gdprUserConsent = consent;
    }

    boolean getCCPADoNotSell() {
        return ccpaDoNotSell;
    }

    void setCCPADoNotSell(boolean doNotSell) {
        ccpaDoNotSell = doNotSell;
    }

    boolean getCOPPAAgeRestricted() {
        return coppaAgeRestricted;
    }

    void setCOPPAAgeRestricted(boolean restricted) {
        coppaAgeRestricted = restricted;
    }

    /** True when personalized ads are disabled. */
    boolean getPersonalizedState() {
        return personalizedState;
    }

    void setPersonalizedState(boolean disabled) {
        personalizedState = disabled;
    }

    /**
     * From the age the player gave: under 13 is age restricted, under 16 gives no consent and
     * does not sell; the region detail is kept with the flags in the init log only.
     */
    void setPrivacyWithAge(int age, String regionDetail) {
        coppaAgeRestricted = age < COPPA_AGE;
        gdprUserConsent = age >= CONSENT_AGE;
        ccpaDoNotSell = age < CONSENT_AGE;
        personalizedState = age < CONSENT_AGE;
    }

    String getGDPRUserConsentString() {
        return String.valueOf(gdprUserConsent);
    }

    String getCCPADoNotSellString() {
        return String.valueOf(ccpaDoNotSell);
    }

    String getCOPPAAgeRestrictedString() {
        return String.valueOf(coppaAgeRestricted);
    }

    private static String yesNo(boolean value) {
        return value ? "YES" : "NO";
    }

    String getGDPRUserConsentPrintValue() {
        return "Has User Consent: " + yesNo(gdprUserConsent);
    }

    String getCCPADoNotSellPrintValue() {
        return "\"Do Not Sell\": " + yesNo(ccpaDoNotSell);
    }

    String getCOPPAAgeRestrictedPrintValue() {
        return "Age Restricted User: " + yesNo(coppaAgeRestricted);
    }

    String getPersonalizedStatePrintValue() {
        return "\"Disabled Personalized State\": " + yesNo(personalizedState);
    }
}
