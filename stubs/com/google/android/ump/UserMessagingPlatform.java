package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.ump.ConsentInformation;

/**
 * Stand-in for the consent SDK's (UMP) UserMessagingPlatform: one ConsentInformation, and no form
 * to show, so the dismissed listener is called at once on the main thread.
 */
public final class UserMessagingPlatform {
    private static final ConsentInformation consentInformation = new ConsentInformation();

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onConsentFormDismissed);
    }

    public interface OnConsentFormDismissedListener {
        /**
         * Takes no argument, unlike the SDK's listener, which receives a FormError that is null
         * when there was no error.
         */
        void onConsentFormDismissed();
    }
}
