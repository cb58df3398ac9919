/*
 * A stateless (View) -> Unit: every invoke passes its view unchanged to
 * FloatingControls.applyPfsTheme.
 */
package com.caldazo.avengers.floating

import android.view.View

/**
 * Singleton callback that restyles the given view with the PFS theme.
 */
object GamePfsThemeApplier : (View) -> Unit {
    override fun invoke(it: View) {
        FloatingControls.applyPfsTheme(it)
    }
}
