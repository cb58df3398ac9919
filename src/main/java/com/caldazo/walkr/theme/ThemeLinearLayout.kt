/*
 * Fills a LinearLayout's background with a color that AppUtils.resolveColor derives from the start
 * color, the end color and the color mode. The color is set at construction and again on each
 * theme change, always from the same three stored values.
 */
package com.caldazo.walkr.theme

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.caldazo.walkr.util.AppUtils
import com.caldazo.floating.clock.timer.R.styleable as Styleables

class ThemeLinearLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ThemeManager.ThemeChangeListener {

    private var colorMode: Int = 0
    private var startColor: Int = 0
    private var endColor: Int = 0

    init {
        val a = context.obtainStyledAttributes(attrs, Styleables.ThemeLinearLayout)
        colorMode = a.getInteger(Styleables.ThemeLinearLayout_colorMode, 0)
        // -1024 marks a color left unset in attributes; it is passed to resolveColor as is.
        startColor = a.getColor(Styleables.ThemeLinearLayout_startColor, -1024)
        endColor = a.getColor(Styleables.ThemeLinearLayout_endColor, -1024)
        a.recycle()
        ThemeManager.addListener(this)
        setBackgroundColor(AppUtils.resolveColor(startColor, endColor, colorMode))
    }

    override fun onThemeChanged(isDarkMode: Boolean) {
        setBackgroundColor(AppUtils.resolveColor(startColor, endColor, colorMode))
    }
}
