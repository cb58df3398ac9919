/*
 * Copies the native-ad view ids from the generated R class into constants of one class, so code in
 * this package names them through AdIds. Each value is the R.id of the same name.
 */
package com.caldazo.ads;

import com.caldazo.floating.clock.timer.R;

/**
 * View ids of the native-ad card (adRoot, adParent) and of the native-ad templates that
 * TemplateView fills.
 */
public final class AdIds {

    public static final int adRoot = R.id.adRoot;
    public static final int adParent = R.id.adParent;
    public static final int nativeAdView = R.id.nativeAdView;
    public static final int iconView = R.id.iconView;
    public static final int primaryView = R.id.primaryView;
    public static final int secondaryView = R.id.secondaryView;
    public static final int tertiaryView = R.id.tertiaryView;
    public static final int actionButton = R.id.actionButton;
    public static final int actionText = R.id.actionText;
    public static final int mediaView = R.id.mediaView;
    public static final int starContainer = R.id.starContainer;
    /**
     * pieIcon1 to pieIcon4 are four separate ids, one per icon view.
     */
    public static final int pieIcon1 = R.id.pieIcon1;
    public static final int pieIcon2 = R.id.pieIcon2;
    public static final int pieIcon3 = R.id.pieIcon3;
    public static final int pieIcon4 = R.id.pieIcon4;
}
