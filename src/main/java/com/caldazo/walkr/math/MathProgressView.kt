/*
 * Draws a circular progress ring. It paints a background disc, then a wedge in the theme color
 * from 0 degrees sweeping progress times 360, then a background ring and a foreground disc over
 * the middle so only a band remains. setProgress stores the value and redraws. The sizes are
 * worked out from the view's size on the first draw and then kept, and the colors follow the theme
 * through onThemeChanged.
 */
package com.caldazo.walkr.math

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.RectF
import android.view.View
import com.caldazo.walkr.theme.ThemeManager

class MathProgressView(context: Context) : View(context), ThemeManager.ThemeChangeListener {
    private lateinit var progressPaint: Paint
    private lateinit var foregroundPaint: Paint
    private lateinit var backgroundPaint: Paint
    private var arcRect: RectF? = null
    /**
     * This value stays 0, so updateColors takes its else branch: primary background, secondary
     * center.
     */
    private var colorMode = 0
    private var ringWidth = 0
    private var innerRadius = 0
    private var radius = 0
    /**
     * A fraction of the full circle, so 0.25 draws a quarter.
     */
    private var progress = 0f

    fun setProgress(progress: Float) {
        this.progress = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        updateArcRect()
        val center = Point(width / 2, height / 2)
        canvas.drawCircle(center.x.toFloat(), center.y.toFloat(), radius.toFloat(), backgroundPaint)
        val sweep = progress * 360.0
        canvas.drawArc(arcRect!!, 0f, sweep.toFloat(), true, progressPaint)
        // These are drawn after the wedge so they hide its center.
        canvas.drawCircle(center.x.toFloat(), center.y.toFloat(), (innerRadius + ringWidth).toFloat(), backgroundPaint)
        canvas.drawCircle(center.x.toFloat(), center.y.toFloat(), innerRadius.toFloat(), foregroundPaint)
    }

    override fun onThemeChanged(isDark: Boolean) {
        updateColors()
        invalidate()
    }

    private fun updateColors() {
        progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        foregroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        progressPaint.color = ThemeManager.themeColor
        val fgColor: Int
        if (colorMode == 1) {
            backgroundPaint.color = ThemeManager.secondaryTextColor
            fgColor = ThemeManager.primaryTextColor
        } else {
            backgroundPaint.color = ThemeManager.primaryTextColor
            fgColor = ThemeManager.secondaryTextColor
        }
        foregroundPaint.color = fgColor
    }

    private fun updateArcRect() {
        if (arcRect != null) {
            return
        }
        // The ring fills the smaller side: its band is a tenth of the radius and the centre disc
        // half of it.
        radius = minOf(width, height) / 2
        ringWidth = radius / 10
        innerRadius = radius / 2
        val center = Point(width / 2, height / 2)
        // For a 400x300 view, radius is 150, ringWidth 15 and innerRadius 75, and arcRect runs
        // from (65,15) to (335,285). The wedge then shows between radius 90 and 135, inside a
        // 15-wide outer rim.
        arcRect = RectF(
            (center.x - radius + ringWidth).toFloat(),
            (center.y - radius + ringWidth).toFloat(),
            (center.x + radius - ringWidth).toFloat(),
            (center.y + radius - ringWidth).toFloat()
        )
    }

    init {
        updateColors()
        ThemeManager.addListener(this)
    }
}
