/*
 * Adds a theme-aware shadow color to ThemeCardLayout. The color is recomputed after the parent
 * reads its attributes and after each theme change, so it is the last value written.
 */
package com.caldazo.walkr.theme

import android.content.Context
import android.util.AttributeSet
import com.caldazo.floating.clock.timer.R.color as Colors

open class ThemeFloatRect @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ThemeCardLayout(context, attrs, defStyleAttr) {

    private fun dark() {
        // Color modes 0 and 1 without a fixed color get the theme shadow pair. Any fixed color, or
        // any other mode, gets the plain dark or light shadow.
        shadowOpacity = (
            if (colorMode == 0 || colorMode == 1) {
                if (fixedColor == -1024) {
                    resources.getColor(if (ThemeManager.isDarkMode) Colors.themeShadowDark else Colors.themeShadowLight)
                } else {
                    resources.getColor(if (ThemeManager.isDarkMode) Colors.shadowDark else Colors.shadowLight)
                }
            } else {
                resources.getColor(if (ThemeManager.isDarkMode) Colors.shadowDark else Colors.shadowLight)
            }
        )
    }

    override fun applyAttributes(context: Context, attrs: AttributeSet?) {
        super.applyAttributes(context, attrs)
        dark()
    }

    override fun onThemeChanged(isDarkMode: Boolean) {
        super.onThemeChanged(isDarkMode)
        dark()
    }
}
