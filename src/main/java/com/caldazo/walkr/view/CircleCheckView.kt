/*
 * Draws a circular toggle as the view's background: a filled oval whose fill depends on the
 * checked state, with an oval in the attribute color inset by the border width on top. The view
 * registers with ThemeManager on construction. It rebuilds the background whenever the theme
 * changes or setCheck is called, so the fill follows the current theme and state.
 */
package com.caldazo.walkr.view

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import com.caldazo.walkr.theme.ThemeManager
import com.caldazo.walkr.util.AppUtils

import com.caldazo.walkr.util.DensityUtil

import com.caldazo.floating.clock.timer.R.styleable as StyleableRes

open class CircleCheckView : View, ThemeManager.ThemeChangeListener {
    private var checked = false
    private var borderWidth = 0
    private var padding = 0
    private var color = 0

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        ThemeManager.addListener(this)
        val typedArray = context.obtainStyledAttributes(attrs, StyleableRes.circleCheckView)
        // Border and padding default to 2 dp and 8 dp, converted with the system display metrics,
        // and color defaults to 0 when the attribute is absent.
        borderWidth = typedArray.getDimensionPixelOffset(StyleableRes.circleCheckView_border,
            DensityUtil.toPixelInt(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics)))
        padding = typedArray.getDimensionPixelOffset(StyleableRes.circleCheckView_padding,
            DensityUtil.toPixelInt(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics)))
        color = typedArray.getColor(StyleableRes.circleCheckView_color, 0)
        typedArray.recycle()
        // Runs after the attributes are read, because the layers depend on padding, borderWidth
        // and color.
        updateBackground()
    }

    private fun updateBackground() {
        val bgColor = if (!checked) {
            ThemeManager.secondaryTextColor
        } else {
            AppUtils.withAlpha(ThemeManager.accentColor, 0.3f)
        }

        val baseDrawable = createOvalDrawable(bgColor, padding)
        val roundBorder = createOvalDrawable(color, padding - borderWidth)
        val drawable = LayerDrawable(arrayOf(baseDrawable, roundBorder))
        // Insetting the colored layer by borderWidth on every side leaves a ring of the base fill
        // visible, e.g. a 2 px border makes the inner oval 4 px smaller in each dimension.
        drawable.setLayerInset(1, borderWidth, borderWidth, borderWidth, borderWidth)

        background = drawable
    }

    fun getColor(): Int {
        return color
    }

    /**
     * Open so subclasses can build a different drawable; it receives padding for the base layer
     * and padding minus borderWidth for the colored layer.
     */
    open fun createOvalDrawable(color: Int, padding: Int): Drawable {
        val drawable = ShapeDrawable(OvalShape())
        drawable.paint.color = color
        return drawable
    }

    override fun onThemeChanged(isDark: Boolean) {
        updateBackground()
    }

    fun setCheck(checked: Boolean) {
        this.checked = checked
        updateBackground()
    }
}
