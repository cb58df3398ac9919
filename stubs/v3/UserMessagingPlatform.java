package v3;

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

    /** getConsentInformation(context) */
    public static ConsentInformation a(Context context) {
        return consentInformation;
    }

    /** loadAndShowConsentFormIfRequired(activity, listener) */
    public static void b(Activity activity, OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::a);
    }

    public interface OnConsentFormDismissedListener {
        void a();
    }
}
