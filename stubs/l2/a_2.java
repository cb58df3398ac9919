package l2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Google Mobile Ads SDK's RewardedAd: a load always hands back an ad, on the main
 * thread.
 */
public class a_2 {
    private a_2() {
    }

    /** load(context, adUnitId, request, loadCallback) */
    public static void a(Context context, String adUnitId, z1.e_2 request, b_2 loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.b(new a_2()));
    }
}
