/*
 * A stateless (View) -> Unit: every invoke passes its view unchanged to
 * FloatingControls.applyRamUsageTheme.
 */
package com.caldazo.avengers.floating

import android.view.View

/**
 * Singleton callback that restyles the given view with the RAM usage theme.
 */
object RamUsageThemeApplier : (View) -> Unit {
    override fun invoke(it: View) {
        FloatingControls.applyRamUsageTheme(it)
    }
}
