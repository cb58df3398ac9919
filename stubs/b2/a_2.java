package b2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Google Mobile Ads SDK's AppOpenAd: a load always hands back an ad, and showing
 * it reports shown, then dismissed, to its full-screen callback on the main thread.
 */
public class a_2 {
    private z1.h_2 callback;

    private a_2() {
    }

    /** load(context, adUnitId, request, orientation, loadCallback) */
    public static void a(Context context, String adUnitId, z1.e_2 request, int orientation, a_3 loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.b(new a_2()));
    }

    /** setFullScreenContentCallback(callback) */
    public void b(z1.h_2 callback) {
        this.callback = callback;
    }

    /** show(activity) */
    public void c(Activity activity) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (callback != null) callback.e();
        });
        handler.post(() -> {
            if (callback != null) callback.b();
        });
    }

    /** AppOpenAd.AppOpenAdLoadCallback */
    public abstract static class a_3 {
        /** onAdFailedToLoad(error) */
        public void a(z1.i_2 error) {
        }

        /** onAdLoaded(ad) */
        public void b(a_2 ad) {
        }
    }
}
