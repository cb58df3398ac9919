package com.google.android.ump;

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

        /**
         * Any int is accepted and dropped. The SDK's DebugGeography constants are not defined in
         * this stub.
         */
        public Builder setDebugGeography(int geography) {
            return this;
        }

        public Builder addTestDeviceHashedId(String hashedId) {
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings();
        }
    }
}
