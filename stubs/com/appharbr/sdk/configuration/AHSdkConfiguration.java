/*
 * Stand-in for the AppHarbr ad-quality SDK (an ad service that cannot be had here): called
 * members only. It analyses each monitored ad at once; an ad object is blocked only when a
 * test's own call to AppHarbr.block marks it. See README, "Stand-ins".
 */
package com.appharbr.sdk.configuration;

public class AHSdkConfiguration {
    private final String apiKey;

    private AHSdkConfiguration(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getApiKey() {
        return apiKey;
    }

    public static class Builder {
        private final String apiKey;

        public Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        /**
         * Drops the debug setting, unlike the real SDK's builder, which keeps it.
         */
        public Builder withDebugConfig(AHSdkDebug debug) {
            return this;
        }

        public AHSdkConfiguration build() {
            return new AHSdkConfiguration(apiKey);
        }
    }
}
