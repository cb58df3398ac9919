package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the consent SDK's (UMP) ConsentInformation: no consent form is needed and ad
 * requests are allowed; an info update succeeds on the main thread.
 */
public class ConsentInformation {

    /**
     * The activity, the parameters and the failure listener are all ignored, so the failure path
     * never runs here.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                  OnConsentInfoUpdateSuccessListener onSuccess,
                  OnConsentInfoUpdateFailureListener onFailure) {
        new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
    }

    public boolean isConsentFormAvailable() {
        return false;
    }

    public boolean canRequestAds() {
        return true;
    }

    /** Clears stored consent; the stand-in stores none. */
    public void reset() {
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure();
    }
}
