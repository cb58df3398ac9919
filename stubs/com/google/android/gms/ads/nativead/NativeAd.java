package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the Google Mobile Ads SDK's NativeAd: the assets of one ad as the stand-in
 * AdLoader hands them back (no icon, no star rating, no store).
 */
public class NativeAd {
    private final String headline;
    private final String body;
    private final String callToAction;
    private final String advertiser;

    /**
     * The SDK's NativeAd is abstract, but this one can be built directly from four texts. It also
     * has no destroy, images, price or media content.
     */
    public NativeAd(String headline, String body, String callToAction, String advertiser) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.advertiser = advertiser;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public String getStore() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public Image getIcon() {
        return null;
    }

    /** An image asset of the ad. */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    /** Receives each native ad that a load hands back. */
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
