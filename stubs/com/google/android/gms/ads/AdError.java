package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's AdError. The stand-in SDK never fails, so none is made.
 */
public class AdError {
}
