/*
 * Final class with no fields or methods beyond the implicit constructor.
 */
package com.caldazo.avengers.floating;

public final class FloatingWindowConfig {
}
