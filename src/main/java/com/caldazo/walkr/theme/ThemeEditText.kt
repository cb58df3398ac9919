/*
 * Sets up an EditText as a single-line, end-ellipsized field whose text color follows the theme
 * and whose typeface depends on ThemeManager settings. The constructor applies the attributes and
 * registers the view for theme changes; colorMode changes and theme changes both recolor the text.
 */
package com.caldazo.walkr.theme

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import com.caldazo.floating.clock.timer.R.styleable as StyleableRes

class ThemeEditText : AppCompatEditText, ThemeManager.ThemeChangeListener {
    var colorMode = 5
        set(value) {
            field = value
            refreshTextColor()
        }

    val string: String
        get() = text?.toString() ?: ""

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyAttributes(context, attrs)
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        imeOptions = EditorInfo.IME_ACTION_DONE
        gravity = Gravity.CENTER_VERTICAL
        setSingleLine(true)
        ellipsize = TextUtils.TruncateAt.END

        ThemeManager.addListener(this)
        val a = context.obtainStyledAttributes(attrs, StyleableRes.ThemeEditText)
        colorMode = a.getInteger(StyleableRes.ThemeEditText_colorMode, 5)
        val fontEnabled = a.getBoolean(StyleableRes.ThemeEditText_fontEnabled, true)
        setTextColor(ThemeManager.resolveColor(colorMode, 0))
        setHintTextColor(ThemeManager.dividerColor)

        // The attribute font, or the default fonts/marvel.ttf path, is loaded only when
        // ThemeManager.isBlurEnabled and the fontEnabled attribute (default true) both hold;
        // otherwise the default typeface is set in bold.
        if (ThemeManager.isBlurEnabled && fontEnabled) {
            val typeface = ThemeManager.loadTypeface(a.getString(StyleableRes.ThemeEditText_font) ?: "fonts/marvel.ttf")
            setTypeface(typeface)
        } else {
            setTypeface(null, Typeface.BOLD)
        }
        includeFontPadding = false
        a.recycle()

        // Done clears focus; returning false leaves the action unconsumed, so default handling
        // still runs.
        setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                clearFocus()
            }
            false
        }
    }

    private fun refreshTextColor() {
        setTextColor(ThemeManager.resolveColor(colorMode, 0))
    }

    override fun onThemeChanged(isDark: Boolean) {
        refreshTextColor()
    }
}
