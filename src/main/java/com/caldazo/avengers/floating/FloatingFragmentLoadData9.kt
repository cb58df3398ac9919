package com.caldazo.avengers.floating

import android.view.View

/**
 * Applies the same PFS theme as FloatingFragmentLoadData2 to the given view.
 */
object FloatingFragmentLoadData9 : (View) -> Unit {
    override fun invoke(it: View) {
        FloatingControls.applyPfsTheme(it)
    }
}
