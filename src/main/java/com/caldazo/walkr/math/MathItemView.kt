/*
 * Draws a row of rounded vertical bars, one for each value in points. Each bar is a full-height
 * track with a filled part rising from the bottom in proportion to the value out of 100. setPoints
 * swaps the list and asks for a redraw, and onDraw spreads the bars across the width. Colors come
 * from ThemeManager through updateColors, which runs at construction and again on every theme
 * change because the view registers itself as a listener.
 */
package com.caldazo.walkr.math

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import com.caldazo.walkr.theme.ThemeManager

class MathItemView(context: Context) : View(context), ThemeManager.ThemeChangeListener {
    private lateinit var points: List<Int>
    private var backgroundColor = -1024
    private var foregroundColor = -1024
    private lateinit var backgroundPaint: Paint
    private lateinit var foregroundPaint: Paint
    private lateinit var barRect: RectF
    private lateinit var valueRect: RectF

    fun setPoints(points: List<Int>) {
        this.points = points
        invalidate()
    }

    override fun onThemeChanged(isDark: Boolean) {
        updateColors()
    }

    // -1024 means no fixed color, so the theme color is used
    private fun updateColors() {
        if (foregroundColor != -1024) {
            foregroundPaint.color = foregroundColor
        } else {
            foregroundPaint.color = ThemeManager.resolveColor(2)
        }
        if (backgroundColor != -1024) {
            backgroundPaint.color = backgroundColor
        } else {
            backgroundPaint.color = ThemeManager.resolveColor(1)
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Bars share 70% of the width and gaps share 30%. With width 1000 and five points, each
        // bar is 140 wide, each gap is 75 and bar i starts at i*215, so the last bar ends at 1000.
        val blockWidth = (width.toDouble() * 0.7 / points.size.toDouble()).toInt()
        val blockInterval = (width.toDouble() * 0.3 / (points.size - 1).toDouble()).toInt()
        val corner = (blockWidth / 3).toFloat()
        barRect.top = 0f
        barRect.bottom = height.toFloat()
        valueRect.bottom = height.toFloat()
        for (i in points.indices) {
            valueRect.left = (i * (blockWidth + blockInterval)).toFloat()
            valueRect.right = valueRect.left + blockWidth
            // Values are read as percentages of the height: a value of 40 in a 200-high view puts
            // the top at 120, so the fill runs from 120 to 200.
            valueRect.top = (height.toFloat() * (1 - points[i] / 100f))
            barRect.left = valueRect.left
            barRect.right = valueRect.right
            // The track is drawn first so the value bar paints over it.
            canvas.drawRoundRect(barRect, corner, corner, backgroundPaint)
            canvas.drawRoundRect(valueRect, corner, corner, foregroundPaint)
        }
    }

    /**
     * The paints must exist before updateColors writes their colors.
     */
    init {
        points = emptyList()
        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        foregroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        barRect = RectF()
        valueRect = RectF()
        updateColors()
        ThemeManager.addListener(this)
    }
}
