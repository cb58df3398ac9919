/*
 * A seek bar whose progress drawable is tinted with either a fixed color or the ThemeManager color
 * for its color mode. It is tinted again whenever either property changes or the theme changes.
 */
package com.caldazo.walkr.theme

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar
import com.caldazo.floating.clock.timer.R.styleable as StyleableRes
import com.caldazo.floating.clock.timer.R.attr as ThemeStyleIds

class ThemeSeekBar : AppCompatSeekBar, ThemeManager.ThemeChangeListener {
    var colorMode = 0
        set(value) {
            field = value
            applyTint()
        }

    var fixedColor = 0
        set(value) {
            field = value
            applyTint()
        }

    /**
     * colorMode defaults to 2 here. While it is being set, fixedColor is still 0, which is not
     * -1024, so the first tint uses 0 until fixedColor is read.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = ThemeStyleIds.widgetStyle) : super(
            context, attrs, defStyleAttr
    ) {
        val ta = context.obtainStyledAttributes(attrs, StyleableRes.ThemeSeekBar)
        colorMode = ta.getInteger(StyleableRes.ThemeSeekBar_colorMode, 2)
        fixedColor = ta.getColor(StyleableRes.ThemeSeekBar_fixedColor, -1024)
        ta.recycle()
        ThemeManager.addListener(this)
        applyTint()
    }

    private fun applyTint() {
        // -1024 means no fixed color, so the theme color is used
        val tintColor = if (fixedColor != -1024) fixedColor else ThemeManager.resolveColor(colorMode)
        // MULTIPLY multiplies the drawable's pixels by the tint color.
        progressDrawable.setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY)
    }

    override fun onThemeChanged(isDark: Boolean) {
        applyTint()
    }

}
