/*
 * A switch whose thumb and track tints follow ThemeManager colors. They are set in the constructor
 * and again on each theme change.
 */
package com.caldazo.walkr.theme

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat
import com.caldazo.floating.clock.timer.R.attr as ThemeStyleIds
import androidx.core.graphics.drawable.DrawableCompat

class ThemeSwitch : SwitchCompat, ThemeManager.ThemeChangeListener {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = ThemeStyleIds.widgetStyle) : super(context, attrs, defStyleAttr) {
        ThemeManager.addListener(this)
        updateColors()
    }

    private fun updateColors() {
        // The checked spec comes before the empty one, since the first matching spec wins and the
        // empty spec matches any state. The thumb uses themeColor when checked and accentColor
        // otherwise.
        DrawableCompat.setTintList(thumbDrawable, ColorStateList(arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()), intArrayOf(ThemeManager.themeColor, ThemeManager.accentColor)))
        DrawableCompat.setTintList(trackDrawable, ColorStateList(arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()), intArrayOf(ThemeManager.themeColorLight, ThemeManager.resolveColor(8))))
    }

    override fun onThemeChanged(isDark: Boolean) {
        updateColors()
    }
}
