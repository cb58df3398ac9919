/*
 * Empty final class; no state and no behaviour are declared here.
 */
package com.caldazo.avengers.floating;

public final class FloatingWindowManager {
}
