package com.google.android.ump;

/**
 * Stand-in for the consent SDK's (UMP) ConsentRequestParameters, built by its Builder. The
 * stand-in asks no consent server, so the settings are not kept.
 */
public class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static class Builder {
        public Builder setTagForUnderAgeOfConsent(boolean value) {
            return this;
        }

        public Builder setConsentDebugSettings(ConsentDebugSettings settings) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
