/*
 * Calls the same FloatingControls.applyBatteryTempTheme as BatteryTempThemeApplier, so both
 * restyle a view identically.
 */
package com.caldazo.avengers.floating

import android.view.View

/**
 * Singleton callback that restyles the given view with the battery temperature theme.
 */
object SimpleBatteryTempThemeApplier : (View) -> Unit {
    override fun invoke(it: View) {
        FloatingControls.applyBatteryTempTheme(it)
    }
}
