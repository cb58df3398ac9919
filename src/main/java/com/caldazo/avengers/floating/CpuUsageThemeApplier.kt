/*
 * A stateless (View) -> Unit: every invoke passes its view unchanged to
 * FloatingControls.applyCpuUsageTheme.
 */
package com.caldazo.avengers.floating

import android.view.View

/**
 * Singleton callback that restyles the given view with the CPU usage theme.
 */
object CpuUsageThemeApplier : (View) -> Unit {
    override fun invoke(it: View) {
        FloatingControls.applyCpuUsageTheme(it)
    }
}
