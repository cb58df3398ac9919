/*
 * Usable wherever a (View) -> Unit is expected; each call forwards straight to
 * FloatingControls.applyBatteryLevelTheme.
 */
package com.caldazo.avengers.floating

import android.view.View

/**
 * Singleton callback that restyles the given view with the battery level theme.
 */
object BatteryLevelThemeApplier : (View) -> Unit {
    override fun invoke(it: View) {
        FloatingControls.applyBatteryLevelTheme(it)
    }
}
