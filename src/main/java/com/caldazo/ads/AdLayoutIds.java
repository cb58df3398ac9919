/*
 * Holds a single int constant, adLayout; the class declares nothing else.
 */
package com.caldazo.ads;

public final class AdLayoutIds {

    public static final int adLayout = 2131165452;
}
