/*
 * The handler is made with each instance and is bound to the main looper, whatever thread creates
 * it.
 */
package com.caldazo.ads

import android.os.Handler
import android.os.Looper

/**
 * Holds the main-thread handler on which the rewarded-interstitial flow posts its delayed steps;
 * RequestRewardAdCallback drops them through it.
 */
class RewardInterstitialAdPresenter {
    val handler = Handler(Looper.getMainLooper())
}
