/*
 * Formats a display mode's refresh rate as whole hertz.
 */
package com.caldazo.avengers.manager

import android.view.Display

fun refreshRateLabel(mode: Display.Mode): CharSequence {
    // Truncates rather than rounds, so 59.94 becomes "59 Hz".
    return "${mode.refreshRate.toInt()} Hz"
}
