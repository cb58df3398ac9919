package com.google.android.gms.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd: a load always hands back an ad, on the main
 * thread.
 */
public class InterstitialAd {
    /**
     * Unlike the SDK's InterstitialAd, this class has no show method, so a loaded ad cannot be
     * displayed.
     */
    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new InterstitialAd()));
    }
}
