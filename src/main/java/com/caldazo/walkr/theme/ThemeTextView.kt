/*
 * A text view whose colour comes from ThemeManager. The constructor reads styled attributes for
 * colour mode, fixed colour, font, blur and line spacing, applies a starting colour and typeface,
 * and registers for theme changes. Afterwards, setting pieIndex or colorMode re-resolves the
 * colour through ThemeManager.resolveColor. A theme change does the same, but only while
 * fixedColor is -1024.
 */
package com.caldazo.walkr.theme

import com.caldazo.floating.clock.timer.R.styleable as StyleableRes
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

open class ThemeTextView : AppCompatTextView, ThemeManager.ThemeChangeListener {
    var pieIndex = 0
        set(value) {
            field = value
            setTextColor(ThemeManager.resolveColor(colorMode, field))
        }
    var colorMode = 5
        set(value) {
            field = value
            val color = ThemeManager.resolveColor(colorMode, pieIndex)
            setTextColor(color)
        }
    private var fontEnabled = false

    // -1024 means no fixed color is set
    var fixedColor = 0
        set(value) {
            field = value
            setTextColor(field)
        }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        ThemeManager.addListener(this)

        val typeArray = context.obtainStyledAttributes(attrs, StyleableRes.ThemeTextView)
        // This assignment runs the colorMode setter, which applies a resolved colour right away,
        // using pieIndex 0 at this point.
        colorMode = typeArray.getInteger(StyleableRes.ThemeTextView_colorMode, 5)
        val blurEnabled = typeArray.getBoolean(StyleableRes.ThemeTextView_blurEnabled, true)
        fontEnabled = typeArray.getBoolean(StyleableRes.ThemeTextView_fontEnabled, false)
        val lineSpacing = typeArray.getDimensionPixelOffset(StyleableRes.ThemeTextView_lineSpacing, 0)
        // This assignment runs the fixedColor setter, which passes the value straight to
        // setTextColor, so the colour picked on the next two lines is what remains.
        fixedColor = typeArray.getColor(StyleableRes.ThemeTextView_fixedColor, -1024)
        val color = if (fixedColor != -1024) fixedColor else ThemeManager.resolveColor(colorMode)
        setTextColor(color)
        includeFontPadding = false

        // && binds tighter than ||, so the custom font is used when fontEnabled is true, or when
        // both the global blur flag and this view's blurEnabled attribute are true.
        if (fontEnabled || ThemeManager.isBlurEnabled && blurEnabled) {
            val font = typeArray.getString(StyleableRes.ThemeTextView_font)
            setTypeface(ThemeManager.loadTypeface(font ?: "fonts/marvel.ttf"))

            // A given lineSpacing is added as extra pixels with multiplier 1.0. Without one, lines
            // are spaced at 1.3 times their height.
            if (lineSpacing != 0) {
                setLineSpacing(lineSpacing.toFloat(), 1.0f)
            } else {
                setLineSpacing(0f, 1.3f)
            }
        } else {
            // Without the custom font, the view uses the bold default typeface with plain single
            // spacing.
            setTypeface(null, Typeface.BOLD)
            setLineSpacing(0f, 1f)
        }

        // The TypedArray is recycled only after every attribute, including font, has been read.
        typeArray.recycle()
    }

    override fun onThemeChanged(isNightMode: Boolean) {
        if (fixedColor == -1024) {
            setTextColor(ThemeManager.resolveColor(colorMode, pieIndex))
        }
    }
}
