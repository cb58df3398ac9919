/*
 * Overrides CircleCheckView's drawable factory to return a rounded rectangle whose eight corner
 * values all equal radius, filled with the given color.
 */
package com.caldazo.walkr.view

import android.content.Context
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet

class RoundCheckView(context: Context, attrs: AttributeSet?) : CircleCheckView(context, attrs) {

    override fun createOvalDrawable(color: Int, radius: Int): Drawable {
        val r = radius.toFloat()
        // The same radii array is passed as both the outer and inner radii, with an empty RectF as
        // the inset.
        val pathShape = RoundRectShape(floatArrayOf(r, r, r, r, r, r, r, r), RectF(), floatArrayOf(r, r, r, r, r, r, r, r))
        val drawable = ShapeDrawable(pathShape)
        drawable.paint.color = color
        return drawable
    }
}
