package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * Stand-in for the Google Mobile Ads SDK's AppOpenAd: a load always hands back an ad, and showing
 * it reports shown, then dismissed, to its full-screen callback on the main thread.
 */
public class AppOpenAd {
    private FullScreenContentCallback callback;

    private AppOpenAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, int orientation, AppOpenAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new AppOpenAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Draws nothing and ignores the activity. Both posts go to the main looper and run in order.
     * The callback is read only when each one runs, so a callback set just after show still gets
     * both calls.
     */
    public void show(Activity activity) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (callback != null) callback.onAdShowedFullScreenContent();
        });
        handler.post(() -> {
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAdFailedToLoad(LoadAdError error) {
        }

        public void onAdLoaded(AppOpenAd ad) {
        }
    }
}
