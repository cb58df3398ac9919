/*
 * Draws a rounded-rectangle background for a RelativeLayout, with one radius for both top corners
 * and one for both bottom corners. The fill color comes from AppUtils.resolveColor, using the
 * fixed day and night colors, the color mode and pieIndex. Each property setter, a theme change
 * and a size change rebuild the whole drawable through buildBackground. With pressEffect on and no
 * fixed color, the background becomes a state list that shows a ThemeManager text color while
 * pressed.
 */
package com.caldazo.walkr.theme

import android.content.Context
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.caldazo.walkr.util.AppUtils
import com.caldazo.floating.clock.timer.R.dimen as DimenRes
import com.caldazo.floating.clock.timer.R.styleable as StyleableRes

class ThemeRectRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), ThemeManager.ThemeChangeListener {

    var colorMode = 0
        set(value) {
            field = value
            background = buildBackground()
        }
    var topRadius: Int = 0
        set(value) {
            field = value
            background = buildBackground()
        }

    var bottomRadius: Int = 0
        set(value) {
            field = value
            background = buildBackground()
        }

    // -1024 marks that no fixed color is set
    var fixedColor = -1024
        set(value) {
            field = value
            background = buildBackground()
        }

    var fixedNightColor = 0
        set(value) {
            field = value
            background = buildBackground()
        }

    private var pressEffect = false

    var pieIndex: Int = 0
        set(value) {
            field = value
            background = buildBackground()
        }

    /**
     * The setters fire as each attribute is read, so the background is rebuilt several times here,
     * at 0 by 0 until onSizeChanged runs.
     */
    init {
        ThemeManager.addListener(this)
        val ta = context.obtainStyledAttributes(attrs, StyleableRes.ThemeRectRelativeLayout)
        colorMode = ta.getInteger(StyleableRes.ThemeRectRelativeLayout_colorMode, 0)
        fixedColor = ta.getColor(StyleableRes.ThemeRectRelativeLayout_fixedColor, -1024)
        fixedNightColor = ta.getColor(StyleableRes.ThemeRectRelativeLayout_fixedNightColor, -1024)
        topRadius = ta.getDimensionPixelOffset(
            StyleableRes.ThemeRectRelativeLayout_topRadius,
            context.resources.getDimensionPixelOffset(DimenRes.defaultRadius)
        )
        bottomRadius = ta.getDimensionPixelOffset(
            StyleableRes.ThemeRectRelativeLayout_bottomRadius,
            context.resources.getDimensionPixelOffset(DimenRes.defaultRadius)
        )
        pressEffect = ta.getBoolean(StyleableRes.ThemeRectRelativeLayout_pressEffect, false)
        ta.recycle()
        // pressEffect has no setter, so the earlier builds all saw it as false; this last build
        // picks up the pressed state.
        background = buildBackground()
    }

    private fun buildBackground(): Drawable {
        // Eight values, two per corner, in top-left, top-right, bottom-right, bottom-left order,
        // so the first four round the top and the last four the bottom; for example, topRadius 12
        // and bottomRadius 0 give a rounded top and a square bottom.
        val radius = floatArrayOf(
            topRadius.toFloat(), topRadius.toFloat(), topRadius.toFloat(), topRadius.toFloat(),
            bottomRadius.toFloat(), bottomRadius.toFloat(), bottomRadius.toFloat(), bottomRadius.toFloat()
        )
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        val shape = ShapeDrawable(RoundRectShape(radius, rect, radius))
        shape.paint.color = AppUtils.resolveColor(fixedColor, fixedNightColor, colorMode, pieIndex)
        var background: Drawable = shape
        // A pressed state is only added when the color follows the theme
        if (pressEffect && fixedColor == -1024) {
            val backgroundPress = ShapeDrawable(RoundRectShape(radius, rect, radius))
            backgroundPress.paint.color = ThemeManager.resolveTextColor(colorMode, pieIndex)
            val bgList = StateListDrawable()
            // The pressed entry must come first, because a state list uses the first matching
            // entry and the empty set added next matches every state.
            bgList.addState(intArrayOf(android.R.attr.state_pressed), backgroundPress)
            bgList.addState(IntArray(0), background)
            background = bgList
        }
        return background
    }

    override fun onThemeChanged(isDark: Boolean) {
        background = buildBackground()
    }

    /**
     * Rebuilds because buildBackground takes its rect from the current width and height.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        background = buildBackground()
    }

    /**
     * Each assignment rebuilds the background, so this builds it twice.
     */
    fun setRadius(radius: Int) {
        topRadius = radius
        bottomRadius = radius
    }
}
