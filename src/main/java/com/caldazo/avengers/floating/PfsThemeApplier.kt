/*
 * A stateless (View) -> Unit that forwards each call to FloatingControls.applyPfsTheme.
 */
package com.caldazo.avengers.floating

import android.view.View

/**
 * Applies the same PFS theme as GamePfsThemeApplier to the given view.
 */
object PfsThemeApplier : (View) -> Unit {
    override fun invoke(it: View) {
        FloatingControls.applyPfsTheme(it)
    }
}
