/*
 * Draws one filled pie wedge. Its color comes from ThemeManager.resolveColor for its color mode
 * and is reapplied and redrawn when the theme changes.
 */
package com.caldazo.walkr.theme

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View

class ThemePieView : View, ThemeManager.ThemeChangeListener {
    private var colorMode = 0
    private lateinit var paint: Paint
    private var startAngle = 0
    private var sweepAngle = 0
    private var bounds: RectF? = null
    private var radius = 0

    constructor(context: Context?): super(context) {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = ThemeManager.resolveColor(colorMode)
        ThemeManager.addListener(this)
    }

    private fun updateBounds() {
        // Bounds are computed only once, on the first draw when width and height are known: a
        // square with sides of twice the radius, centered in the view.
        if (bounds != null) {
            return
        }
        val centerX = (width / 2).toFloat()
        val centerY = (height / 2).toFloat()
        bounds = RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius)
    }

    override fun onThemeChanged(isNightMode: Boolean) {
        paint.setColor(ThemeManager.resolveColor(colorMode))
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        updateBounds()
        // A zero sweep draws nothing; useCenter true closes the arc through the center into a
        // wedge.
        if (sweepAngle == 0 || bounds == null) {
            return
        }
        canvas.drawArc(bounds!!, startAngle.toFloat(), sweepAngle.toFloat(), true, paint)
    }
}
