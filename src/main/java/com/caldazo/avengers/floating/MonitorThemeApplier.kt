/*
 * A stateless (View) -> Unit: every invoke passes its view unchanged to
 * FloatingControls.applyMonitorTheme.
 */
package com.caldazo.avengers.floating

import android.view.View

/**
 * Singleton callback that restyles the given view with the monitor theme.
 */
object MonitorThemeApplier : (View) -> Unit {
    override fun invoke(it: View) {
        FloatingControls.applyMonitorTheme(it)
    }
}
