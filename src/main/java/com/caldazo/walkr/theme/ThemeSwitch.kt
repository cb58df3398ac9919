package com.caldazo.walkr.theme

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat
import com.caldazo.floating.clock.timer.R.attr as ThemeStyleIds
import y.b_2

class ThemeSwitch : SwitchCompat, ThemeManager.ThemeChangeListener {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = ThemeStyleIds.widgetStyle) : super(context, attrs, defStyleAttr) {
        ThemeManager.addListener(this)
        updateColors()
    }

    private fun updateColors() {
        // The checked entry must come first, because the empty set matches every state. Checked
        // uses the theme color and unchecked the accent color.
        b_2.o(thumbDrawable, ColorStateList(arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()), intArrayOf(ThemeManager.getThemeColor(), ThemeManager.getAccentColor())))
        // The unchecked track uses colorMode 8.
        b_2.o(trackDrawable, ColorStateList(arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()), intArrayOf(ThemeManager.getThemeColorLight(), ThemeManager.resolveColor(8))))
    }

    override fun onThemeChanged(isDark: Boolean) {
        updateColors()
    }
}
