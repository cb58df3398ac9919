/*
 * Paints a plain view's background with the theme color for its colorMode and pieIndex, and
 * recomputes it when either property changes or ThemeManager reports a theme change.
 */
package com.caldazo.walkr.theme

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.caldazo.floating.clock.timer.R.styleable as StyleableRes

class ThemeColorView : View, ThemeManager.ThemeChangeListener {
    var colorMode = 0
        set(value) {
            field = value
            setBackgroundColor(ThemeManager.resolveColor(value, pieIndex))
        }

    var pieIndex = 0
        set(value) {
            field = value
            setBackgroundColor(ThemeManager.resolveColor(colorMode, value))
        }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        ThemeManager.addListener(this)
        val a = context.obtainStyledAttributes(attrs, StyleableRes.ThemeColorView)
        // The attribute default is 2 although the property starts at 0; the setter call already
        // applies the color once.
        colorMode = a.getInteger(StyleableRes.ThemeColorView_colorMode, 2)
        a.recycle()
        setBackgroundColor(ThemeManager.resolveColor(colorMode, 0))
    }

    override fun onThemeChanged(isDark: Boolean) {
        setBackgroundColor(ThemeManager.resolveColor(colorMode, pieIndex))
    }
}
