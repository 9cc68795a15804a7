/*
 * Game-side build settings, collected through a Builder and read through getters on the built
 * config. By default the privacy dialog is off, UMP is NOT_SET, the string and extra fields are
 * null, and a new age pop config is created that is never null. The built object reads straight
 * from its Builder, so Builder calls made after build() still change what it reports.
 */
package com.drateno.mas.helper.model;

import org.json.JSONObject;

/** The game's build settings for the ads SDK. */
public class Yodo1MasAdBuildConfig {

    public enum UMPState {
        /**
         * getValue gives the lower-case text form; for example, NOT_SET gives "not_set".
         */
        ENABLE("enable"), DISABLE("disable"), NOT_SET("not_set");

        private final String value;

        UMPState(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public static class Builder {
        private boolean enableUserPrivacyDialog;
        private String storeCode;
        private String userAgreementUrl;
        private String privacyPolicyUrl;
        private UMPState userMessagingPlatform = UMPState.NOT_SET;
        private JSONObject extraFields;
        /**
         * No Builder method replaces it, and getAgePopBuildConfig hands out this same instance.
         */
        private final Yodo1MasUserPrivacyConfig agePopBuildConfig = new Yodo1MasUserPrivacyConfig();

        public Builder enableUserPrivacyDialog(boolean enable) {
            enableUserPrivacyDialog = enable;
            return this;
        }

        public Builder storeCode(String code) {
            storeCode = code;
            return this;
        }

        public Builder userAgreementUrl(String url) {
            userAgreementUrl = url;
            return this;
        }

        public Builder privacyPolicyUrl(String url) {
            privacyPolicyUrl = url;
            return this;
        }

        public Builder enableUserMessagingPlatform(UMPState state) {
            userMessagingPlatform = state;
            return this;
        }

        public Builder extraFields(JSONObject fields) {
            extraFields = fields;
            return this;
        }

        public Yodo1MasAdBuildConfig build() {
            return new Yodo1MasAdBuildConfig(this);
        }
    }

    /**
     * Shared, not copied, so two configs built from one Builder report the same values.
     */
    private final Builder builder;

    public Yodo1MasAdBuildConfig(Builder builder) {
        this.builder = builder;
    }

    public boolean isEnableUserPrivacyDialog() {
        return builder.enableUserPrivacyDialog;
    }

    public String getStoreCode() {
        return builder.storeCode;
    }

    public String getUserAgreementUrl() {
        return builder.userAgreementUrl;
    }

    public String getPrivacyPolicyUrl() {
        return builder.privacyPolicyUrl;
    }

    public UMPState isEnableUserMessageingPlatform() {
        return builder.userMessagingPlatform;
    }

    public Yodo1MasUserPrivacyConfig getAgePopBuildConfig() {
        return builder.agePopBuildConfig;
    }

    public JSONObject getExtraFields() {
        return builder.extraFields;
    }

    @Override
    public String toString() {
        // Leaves out the URLs, extra fields and age pop config.
        return "Yodo1MasAdBuildConfig{privacyDialog=" + builder.enableUserPrivacyDialog + ", storeCode='"
                + builder.storeCode + "', ump=" + builder.userMessagingPlatform + "}";
    }
}
