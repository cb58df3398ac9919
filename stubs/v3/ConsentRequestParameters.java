package v3;

/**
 * Stand-in for the consent SDK's (UMP) ConsentRequestParameters, built by its Builder. The
 * stand-in asks no consent server, so the settings are not kept.
 */
public class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static class Builder {
        /** setTagForUnderAgeOfConsent(value) */
        public Builder c(boolean value) {
            return this;
        }

        /** setConsentDebugSettings(settings) */
        public Builder b(ConsentDebugSettings settings) {
            return this;
        }

        /** build() */
        public ConsentRequestParameters a() {
            return new ConsentRequestParameters();
        }
    }
}
