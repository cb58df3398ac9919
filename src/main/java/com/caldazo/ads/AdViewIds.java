/*
 * Groups four public int constants, one each for the banner, icon, title and body.
 */
package com.caldazo.ads;

public final class AdViewIds {

    public static final int adBannerView = 2131427356;
    public static final int adIconView = 2131427369;
    public static final int adTitleView = 2131427372;
    public static final int adBodyView = 2131427373;
}
