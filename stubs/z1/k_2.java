package z1;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Google Mobile Ads SDK's MobileAds (not served by any registry): initialisation
 * needs no network and completes at once, reported on the main thread.
 */
public final class k_2 {
    private k_2() {
    }

    /** initialize(context, listener) */
    public static void a(Context context, e2.b_2 listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(new e2.a_2()));
    }
}
