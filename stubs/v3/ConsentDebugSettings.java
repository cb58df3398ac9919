package v3;

import android.content.Context;

/**
 * Stand-in for the consent SDK's (UMP) ConsentDebugSettings, built by its Builder. The stand-in
 * asks no consent server, so the settings are not kept.
 */
public class ConsentDebugSettings {
    private ConsentDebugSettings() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        /** setDebugGeography(geography) */
        public Builder c(int geography) {
            return this;
        }

        /** addTestDeviceHashedId(hashedId) */
        public Builder a(String hashedId) {
            return this;
        }

        /** build() */
        public ConsentDebugSettings b() {
            return new ConsentDebugSettings();
        }
    }
}
