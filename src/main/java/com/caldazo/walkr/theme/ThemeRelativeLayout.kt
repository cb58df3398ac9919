/*
 * Fills a RelativeLayout with a flat background color from AppUtils.resolveColor. The color is
 * worked out from the fixed day and night colors, the color mode and pieIndex. It is repainted
 * when any of these changes or when ThemeManager reports a theme change.
 */
package com.caldazo.walkr.theme

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.caldazo.walkr.util.AppUtils
import com.caldazo.floating.clock.timer.R.styleable as StyleableRes

class ThemeRelativeLayout : RelativeLayout, ThemeManager.ThemeChangeListener {
    var colorMode = 0
        set(value) {
            field = value
            setBackgroundColor(AppUtils.resolveColor(fixedColor, fixedNightColor, colorMode, pieIndex))
        }
    var fixedColor = 0
        set(value) {
            field = value
            setBackgroundColor(AppUtils.resolveColor(fixedColor, fixedNightColor, colorMode, pieIndex))
        }
    var fixedNightColor = 0
        set(value) {
            field = value
            setBackgroundColor(AppUtils.resolveColor(fixedColor, fixedNightColor, colorMode, pieIndex))
        }
    var pieIndex: Int = 0
        set(value) {
            field = value
            setBackgroundColor(AppUtils.resolveColor(fixedColor, fixedNightColor, colorMode, pieIndex))
        }

    /**
     * The setters repaint as each attribute is read, so early calls see the other fields at their
     * defaults, such as fixedColor 0 while colorMode is set. The final call after registering
     * repaints with every value in place.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        val ta = context.obtainStyledAttributes(attrs, StyleableRes.ThemeRelativeLayout, 0, 0)
        colorMode = ta.getInteger(StyleableRes.ThemeRelativeLayout_colorMode, 0)
        fixedColor = ta.getColor(StyleableRes.ThemeRelativeLayout_fixedColor, -1024)
        fixedNightColor = ta.getColor(StyleableRes.ThemeRelativeLayout_fixedNightColor, -1024)
        ta.recycle()
        ThemeManager.addListener(this)
        setBackgroundColor(AppUtils.resolveColor(fixedColor, fixedNightColor, colorMode, pieIndex))
    }

    override fun onThemeChanged(isDark: Boolean) {
        setBackgroundColor(AppUtils.resolveColor(fixedColor, fixedNightColor, colorMode, pieIndex))
    }
}
