/*
 * A LinearLayout whose background is a rounded ShapeDrawable with one radius for both top corners
 * and one for both bottom corners. It is filled with a fixed color or a ThemeManager color mode,
 * and rebuilt whenever the mode, the fixed color or the theme changes.
 */
package com.caldazo.walkr.theme

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.graphics.drawable.shapes.Shape
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.LinearLayout
import com.caldazo.floating.clock.timer.R.dimen as DimenRes
import com.caldazo.floating.clock.timer.R.styleable as StyleableRes

open class ThemeRectLinearLayout : LinearLayout, ThemeManager.ThemeChangeListener {

    /**
     * Setting the mode rebuilds the background at once, including the first assignment in
     * parseAttributes, which runs before the radii are read.
     */
    var colorMode: Int = 0
        set(colorMode) {
            field = colorMode
            setBackground(createBackground())
        }
    private var topRadius: Int = 0
    private var bottomRadius: Int = 0
    /**
     * -1024 means no fixed color; no layout attribute sets it, only setFixedColor.
     */
    private var fixedColor = -1024

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        ThemeManager.addListener(this)
        parseAttributes(context, attrs)
    }

    private fun createBackground(): Drawable {
        val top = topRadius.toFloat()
        val bottom = bottomRadius.toFloat()
        // Pairs run clockwise from the top-left, so the first four values round the top corners
        // and the last four round the bottom ones.
        val radius = floatArrayOf(top, top, top, top, bottom, bottom, bottom, bottom)
        val shape: Shape = RoundRectShape(
            radius,
            RectF(0f, 0f, width.toFloat(), height.toFloat()), radius
        )
        val background = ShapeDrawable(shape)
        val paint = background.paint
        // -1024 means no fixed color, so the color mode decides
        paint.color = if (fixedColor == -1024) ThemeManager.resolveColor(
            colorMode
        ) else fixedColor
        return background
    }

    private fun parseAttributes(context: Context, attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(attrs, StyleableRes.ThemeRectLinearLayout)
        // Default mode 0 resolves to the primary text color in resolveColor.
        colorMode = ta.getInteger(
            StyleableRes.ThemeRectLinearLayout_colorMode,
            0
        )
        topRadius = ta.getDimensionPixelOffset(
            StyleableRes.ThemeRectLinearLayout_topRadius,
            context.resources.getDimensionPixelOffset(DimenRes.default_radius)
        )
        bottomRadius = ta.getDimensionPixelOffset(
            StyleableRes.ThemeRectLinearLayout_bottomRadius,
            context.resources.getDimensionPixelOffset(DimenRes.default_radius)
        )
        ta.recycle()
        // Rebuilt here so the drawable uses the radii just read.
        setBackground(createBackground())
    }

    fun getFixedColor(): Int {
        return fixedColor
    }

    fun setFixedColor(fixedColor: Int) {
        this.fixedColor = fixedColor
        setBackground(createBackground())
    }

    override fun onThemeChanged(isNightMode: Boolean) {
        setBackground(createBackground())
    }
}
