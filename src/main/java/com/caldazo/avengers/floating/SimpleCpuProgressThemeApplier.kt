/*
 * Calls the same FloatingControls.applyCpuProgressTheme as CpuProgressThemeApplier, so both
 * restyle a view identically.
 */
package com.caldazo.avengers.floating

import android.view.View

/**
 * Singleton callback that restyles the given view with the CPU progress theme.
 */
object SimpleCpuProgressThemeApplier : (View) -> Unit {
    override fun invoke(it: View) {
        FloatingControls.applyCpuProgressTheme(it)
    }
}
