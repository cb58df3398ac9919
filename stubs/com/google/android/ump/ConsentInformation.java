package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the consent SDK's (UMP) ConsentInformation: no consent form is needed and ad
 * requests are allowed; an info update succeeds on the main thread.
 */
public class ConsentInformation {

    /** requestConsentInfoUpdate(activity, params, onSuccess, onFailure) */
    public void a(Activity activity, v3.ConsentRequestParameters params,
                  OnConsentInfoUpdateSuccessListener onSuccess,
                  OnConsentInfoUpdateFailureListener onFailure) {
        new Handler(Looper.getMainLooper()).post(onSuccess::a);
    }

    /** isConsentFormAvailable() */
    public boolean b() {
        return false;
    }

    /** canRequestAds() */
    public boolean c() {
        return true;
    }

    /** Clears stored consent; the stand-in stores none. */
    public void reset() {
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void a();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void a();
    }
}
