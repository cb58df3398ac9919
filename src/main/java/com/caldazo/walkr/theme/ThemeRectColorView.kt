/*
 * A plain view whose background is a ShapeDrawable with four separately set corner radii, filled
 * with a fixed color or a ThemeManager color mode. Attributes are read once in the constructor.
 * Changing the color mode, the fixed color or the theme rebuilds and reassigns the whole drawable.
 */
package com.caldazo.walkr.theme

import android.content.Context
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.graphics.drawable.shapes.Shape
import android.util.AttributeSet
import android.view.View
import com.caldazo.floating.clock.timer.R.dimen as DimenRes
import com.caldazo.floating.clock.timer.R.styleable as StyleableRes

class ThemeRectColorView : View, ThemeManager.ThemeChangeListener {

    private var colorMode = 0
    private var topLeftRadius = 0
    private var bottomLeftRadius = 0
    private var topRightRadius = 0
    private var bottomRightRadius = 0
    private var fixedColor = 0

    constructor(context: Context, attrs: AttributeSet?):
            this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttrs: Int)
        : super(context, attrs, defStyleAttrs) {
        // Registered before the attributes are read; the listener list holds only a weak reference
        // to this view.
        ThemeManager.addListener(this@ThemeRectColorView)

        val ta = context.obtainStyledAttributes(attrs, StyleableRes.ThemeRectColorView)
        setColorMode(ta.getInteger(
            StyleableRes.ThemeRectColorView_colorMode,
            2
        ))
        topLeftRadius = ta.getDimensionPixelOffset(
            StyleableRes.ThemeRectColorView_topRadius,
            context.resources.getDimensionPixelOffset(DimenRes.default_radius)
        )
        bottomLeftRadius = ta.getDimensionPixelOffset(
            StyleableRes.ThemeRectColorView_bottomRadius,
            context.resources.getDimensionPixelOffset(DimenRes.default_radius)
        )
        // Corner radii cascade. topRadius and bottomRadius, both defaulting to default_radius,
        // first fill both corners of their edge, then each per-corner attribute overrides its own
        // corner. For example, topRadius 8 px with topLeftRadius 0 gives a top-left of 0 and a
        // top-right of 8.
        topRightRadius = topLeftRadius
        bottomRightRadius = bottomLeftRadius
        topLeftRadius = ta.getDimensionPixelOffset(
            StyleableRes.ThemeRectColorView_topLeftRadius, topRightRadius
        )
        bottomLeftRadius = ta.getDimensionPixelOffset(
            StyleableRes.ThemeRectColorView_bottomLeftRadius, bottomLeftRadius
        )
        topRightRadius = ta.getDimensionPixelOffset(
            StyleableRes.ThemeRectColorView_topRightRadius, topRightRadius
        )
        bottomRightRadius = ta.getDimensionPixelOffset(
            StyleableRes.ThemeRectColorView_bottomRightRadius, bottomRightRadius
        )
        // A default of -1024 leaves the color mode in charge unless fixedColor is set.
        setFixedColor(ta.getColor(
            StyleableRes.ThemeRectColorView_fixedColor,
            -1024
        ))
        ta.recycle()
        setBackground(createBackground())
    }

    private fun createBackground(): Drawable {
        val tl = topLeftRadius.toFloat()
        val tr = topRightRadius.toFloat()
        val br = bottomRightRadius.toFloat()
        val bl = bottomLeftRadius.toFloat()
        // RoundRectShape takes x,y radius pairs clockwise from the top-left, so each radius
        // appears twice. The same array serves as both outer and inner radii, and the inset
        // rectangle takes the view's current width and height.
        val radius = floatArrayOf(tl, tl, tr, tr, br, br, bl, bl)
        val shape: Shape = RoundRectShape(
            radius,
            RectF(0f, 0f, width.toFloat(), height.toFloat()), radius
        )
        val background = ShapeDrawable(shape)
        val paint = background.paint
        // -1024 means no fixed color, so the color mode decides
            paint.color = if (fixedColor != -1024) fixedColor
            else ThemeManager.resolveColor(colorMode)
        return background
    }

    fun getColorMode(): Int {
        return colorMode
    }

    fun getFixedColor(): Int {
        return fixedColor
    }

    fun setColorMode(colorMode: Int) {
        this.colorMode = colorMode
        setBackground(createBackground())
    }

    fun setFixedColor(fixedColor: Int) {
        this.fixedColor = fixedColor
        setBackground(createBackground())
    }

    override fun onThemeChanged(isNightMode: Boolean) {
        setBackground(createBackground())
    }
}
