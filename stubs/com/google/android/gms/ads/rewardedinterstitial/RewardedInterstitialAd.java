package com.google.android.gms.ads.rewardedinterstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for the Google Mobile Ads SDK's RewardedInterstitialAd: a load always hands back an ad, on the main
 * thread.
 */
public class RewardedInterstitialAd {
    /**
     * Unlike the SDK's RewardedInterstitialAd, this class has no show method and never grants a
     * reward.
     */
    private RewardedInterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedInterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new RewardedInterstitialAd()));
    }
}
