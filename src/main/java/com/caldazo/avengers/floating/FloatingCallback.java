/*
 * Marker interface with no methods; implementing it imposes no obligations.
 */
package com.caldazo.avengers.floating;

public interface FloatingCallback {
}
