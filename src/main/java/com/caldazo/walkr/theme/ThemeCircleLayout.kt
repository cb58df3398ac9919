/*
 * Fills a RelativeLayout with an oval in a theme color and, when pressedState is set, switches to
 * a second color while pressed. Each setter, the constructor and every theme change rebuild the
 * background through createBackground, which reads the current fields and view size.
 */
package com.caldazo.walkr.theme

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.shapes.OvalShape
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.caldazo.floating.clock.timer.R.styleable as StyleableRes

class ThemeCircleLayout : RelativeLayout, ThemeManager.ThemeChangeListener {
    private var pressedState: Boolean = false

    var colorMode = 1
        set(value) {
            field = value
            background = createBackground()
        }

    var fixedColor = 0xFFFFFC00.toInt()
        set(value) {
            field = value
            background = createBackground()
        }

    var pieIndex = 0
        set(value) {
            field = value
            background = createBackground()
        }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        ThemeManager.addListener(this)
        val a = context.obtainStyledAttributes(attrs, StyleableRes.ThemeCircleLayout)
        colorMode = a.getInteger(StyleableRes.ThemeCircleLayout_colorMode, 1)
        pressedState = a.getBoolean(StyleableRes.ThemeCircleLayout_pressedState, false)
        fixedColor = a.getColor(StyleableRes.ThemeCircleLayout_fixedColor, 0xFFFFFC00.toInt())
        a.recycle()

        background = createBackground()
    }

    private fun createBackground(): Drawable {
        val drawable = ShapeDrawable(OvalShape())
        // The oval is sized to the current width and height, which are 0 until the view has been
        // laid out.
        drawable.shape.resize(width.toFloat(), height.toFloat())
        // 0xFFFFFC00 marks "no fixed color": fall back to the theme color
        drawable.paint.color = if (fixedColor == 0xFFFFFC00.toInt()) {
            ThemeManager.resolveColor(colorMode, pieIndex)
        } else {
            fixedColor
        }
        // The pressed oval shares the normal oval's shape but takes its color from
        // ThemeManager.resolveTextColor.
        if (pressedState) {
            val second = ShapeDrawable(drawable.shape)
            second.paint.color = ThemeManager.resolveTextColor(colorMode, pieIndex)
            val stateDrawable = StateListDrawable()
            // StateListDrawable uses the first entry whose states match, and the empty state set
            // matches anything, so the pressed entry must be added first or it would never show.
            stateDrawable.addState(intArrayOf(android.R.attr.state_pressed), second)
            stateDrawable.addState(intArrayOf(), drawable)
            return stateDrawable
        }
        return drawable
    }

    override fun onThemeChanged(isDark: Boolean) {
        background = createBackground()
    }
}
