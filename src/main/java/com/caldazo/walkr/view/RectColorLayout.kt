/*
 * Gives the layout a solid rounded-rectangle background built from XML attributes. These set the
 * fill color, the radius of both top corners and the radius of both bottom corners. Each one falls
 * back to the defaultColor or defaultRadius resource when it is absent. The background is built
 * once in init and rebuilt whenever setColor changes the color.
 */
package com.caldazo.walkr.view

import android.content.Context
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.caldazo.floating.clock.timer.R.color as ColorRes
import com.caldazo.floating.clock.timer.R.dimen as DimenRes
import com.caldazo.floating.clock.timer.R.styleable as StyleableRes

class RectColorLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

    private var color = 0
    private var topRadius = 0
    private var bottomRadius = 0

    init {
        val typedArray = context.obtainStyledAttributes(attrs, StyleableRes.RectColorLayout)
        color = typedArray.getColor(StyleableRes.RectColorLayout_rectColor, resources.getColor(ColorRes.defaultColor))
        topRadius = typedArray.getDimensionPixelOffset(StyleableRes.RectColorLayout_topRadius, context.resources.getDimensionPixelOffset(DimenRes.defaultRadius))
        bottomRadius = typedArray.getDimensionPixelOffset(StyleableRes.RectColorLayout_bottomRadius, context.resources.getDimensionPixelOffset(DimenRes.defaultRadius))
        // The typed array is recycled only after all three values are read.
        typedArray.recycle()

        background = createBackground()
    }

    private fun createBackground(): Drawable {
        // RoundRectShape takes x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // the first four values round the top corners and the last four the bottom ones.
        val radius = floatArrayOf(topRadius.toFloat(), topRadius.toFloat(), topRadius.toFloat(), topRadius.toFloat(),
                bottomRadius.toFloat(), bottomRadius.toFloat(), bottomRadius.toFloat(), bottomRadius.toFloat())
        // width and height are read when the drawable is built, so during init they are still 0.
        val shapeDrawable = ShapeDrawable(RoundRectShape(radius, RectF(0f, 0f, width.toFloat(), height.toFloat()), radius))
        shapeDrawable.paint.color = color
        return shapeDrawable
    }

    /**
     * Rebuilds the whole drawable, reusing the radii read from XML.
     */
    fun setColor(color: Int) {
        this.color = color
        background = createBackground()
    }
}
