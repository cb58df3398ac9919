/*
 * Draws a horizontal row of rounded dots in the theme color for colorMode, repainting whenever the
 * mode or the theme changes.
 */
package com.caldazo.walkr.theme

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View

class ThemeDotLine(context: Context) : View(context), ThemeManager.ThemeChangeListener {
    var colorMode = 0
        set(value) {
            field = value
            refreshColor()
        }

    private var dotWidth: Int = 0
    private var dotGap: Int = 0

    /**
     * paint is declared before the init block so it already exists when init calls refreshColor.
     */
    private var paint: Paint = Paint()

    init {
        // Dots are 4 dp wide, and the gap equals the dot width.
        dotWidth = (4 * resources.displayMetrics.density).toInt()
        dotGap = dotWidth
        refreshColor()
        ThemeManager.addListener(this)
    }

    private fun refreshColor() {
        paint.color = ThemeManager.resolveColor(colorMode, 0)
        invalidate()
    }

    override fun onThemeChanged(isDark: Boolean) {
        refreshColor()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Integer division drops a partial dot: at density 2 the step is 16, so width 100 gives 6
        // dots, the last spanning 80 to 88.
        val count = width / (dotWidth + dotGap)
        (0 until count).forEach {
            // Each rect starts at a multiple of the step and spans dotWidth px. A corner radius of
            // half the height rounds its ends.
            val rect = RectF(((dotWidth + dotGap) * it).toFloat(), 0f, (dotWidth + dotGap).toFloat() * it + dotWidth, height.toFloat())
            canvas.drawRoundRect(rect, height.toFloat() / 2, height.toFloat() / 2, paint)
        }
    }
}
