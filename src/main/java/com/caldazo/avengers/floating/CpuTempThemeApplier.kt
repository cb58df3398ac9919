/*
 * A stateless (View) -> Unit: every invoke passes its view unchanged to
 * FloatingControls.applyCpuTempTheme.
 */
package com.caldazo.avengers.floating

import android.view.View

/**
 * Singleton callback that restyles the given view with the CPU temperature theme.
 */
object CpuTempThemeApplier : (View) -> Unit {
    override fun invoke(it: View) {
        FloatingControls.applyCpuTempTheme(it)
    }
}
