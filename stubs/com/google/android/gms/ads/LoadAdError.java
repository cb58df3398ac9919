package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's LoadAdError. The stand-in SDK's loads never fail.
 */
public class LoadAdError extends AdError {
}
