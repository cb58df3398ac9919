/*
 * Calls the same FloatingControls.applyCpuCurveTheme as CpuCurveThemeApplier; the object holds no
 * state.
 */
package com.caldazo.avengers.floating

import android.view.View

/**
 * Singleton callback that restyles the given view with the CPU curve theme.
 */
object SimpleCpuCurveThemeApplier : (View) -> Unit {
    override fun invoke(it: View) {
        FloatingControls.applyCpuCurveTheme(it)
    }
}
