/*
 * Holds a single int constant, adCloseButton, and no other members.
 */
package com.caldazo.ads;

public final class AdColorIds {

    public static final int adCloseButton = 2131624471;
}
