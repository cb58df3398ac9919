/*
 * Draws values as vertical bars of equal width, each over a full-height background track, with
 * slot numbers underneath. Setting points trims the list to maxCounts, finds the largest magnitude
 * and lays out the bars. updateBars does its work once per data set, guarded by barsLaidOut, and
 * onDraw calls it again when the view had no size at the time. Bar heights are scaled against
 * maxPoint, which is either set by the caller or taken from the data.
 */
package com.caldazo.walkr.math

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import com.caldazo.walkr.theme.ThemeManager
import com.caldazo.walkr.util.DensityUtil
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.max

class MathHistView(context: Context) : View(context), ThemeManager.ThemeChangeListener {

    /**
     * 最大柱数
     */
    var maxCounts = 0
    /**
     * 单个柱子最大宽度
     */
    var maxItemWidth = 0f

    /**
     * A value set from outside pins the scale. If the bars are already laid out, it takes effect
     * only once points are set again, because updateBars returns early while barsLaidOut is true.
     */
    var maxPoint = BigDecimal.ZERO
        set(value) {
            field = value
            hasMaxPoint = true
            if (width > 0) {
                updateBars()
            }
        }

    /**
     * Picks the bar color: 5 uses the accent color, and any other value the theme color.
     */
    private var colorType = 0

    /**
     * 柱宽
     */
    private var barWidth = 0f

    /**
     * 柱高
     */
    private var baseline = 0f

    /**
     * 间隔
     */
    private var barGap = 0f

    /**
     * 圆角
     */
    private var cornerRadius = 0f

    /**
     * 底下的padding
     */
    private var bottomMargin = 0f

    /**
     * label的margin
     */
    private var labelMargin = 0f
    /**
     * Distance from the right edge for the last bar's label, which is drawn there instead of under
     * its bar.
     */
    private var labelRightMargin = 0f
    /**
     * Starting gap between bars; updateBars widens it to fill the width when the bars fit, or
     * keeps it and narrows the bars when they do not.
     */
    private var minGap = 0f

    /**
     * 标签编号的偏移
     */
    var axisOffset = 0
        set(value) {
            field = value
            invalidate()
        }

    /**
     * The list is kept, not copied, and trimming removes its oldest entries in place. Clearing
     * barsLaidOut forces updateBars to lay out again.
     */
    var points: MutableList<BigDecimal> = ArrayList()
        set(value) {
            field = value
            barsLaidOut = false
            // Trimming uses the current maxCounts, so that must be set first; with maxCounts 0 the
            // whole list is emptied.
            trimPoints()
            updateMaxPoint()
            updateBars()
        }

    private var fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var valueRect = RectF()
    private var barRect = RectF()

    /**
     * Scaled heights in pixels, one per point, rebuilt by updateBars.
     */
    private val barValues = ArrayList<Int>()

    init {
        updateColors()
        ThemeManager.addListener(this)
    }
    // 柱高已计算时为 true
    private var barsLaidOut = false
    /**
     * True while maxPoint was set by a caller; updateMaxPoint then keeps that value.
     */
    private var hasMaxPoint = false

    /**
     * Example: width 300, 10 points, maxItemWidth 40, minGap 4 give 400 + 36 = 436 > 300, so bars
     * shrink to (300 - 36) / 10 = 26.4. With maxItemWidth 20, 200 + 36 fits and the gap grows to
     * (300 - 200) / 9 ≈ 11.1.
     */
    private fun updateBars() {
        if (barsLaidOut) {
            return
        }
        // Without data or a size, barsLaidOut stays false, so onDraw tries again.
        if (points.isEmpty() || height == 0 || width == 0) {
            return
        }
        barsLaidOut = true
        baseline = height - bottomMargin
        barWidth = maxItemWidth
        barGap = minGap
        if (barWidth * points.size + barGap * (points.size - 1) > width) {
            barWidth = (width - barGap * (points.size - 1)) / points.size
        } else if (points.size > 1) {
            barGap = (width - barWidth * points.size) / (points.size - 1)
        }
        cornerRadius = barWidth / 3
        barValues.clear()
        // Each height is |point| / maxPoint of the baseline, rounded to four decimals. A positive
        // value never yields an empty bar: with baseline 200, maxPoint 80 and point 0.3, 0.0037 *
        // 200 = 0.74 truncates to 0 and is raised to 1.
        if (maxPoint.toFloat() > 0) {
            for (point in points) {
                val value = point.divide(maxPoint, 4, RoundingMode.HALF_DOWN)
                    .multiply(BigDecimal(baseline.toInt()))
                    .setScale(4, RoundingMode.DOWN).abs().let {
                        if (point > BigDecimal.ZERO) {
                            max(it.toInt().toDouble(), 1.0).toInt()
                        } else {
                            it.toInt()
                        }
                    }
                barValues.add(value)
            }
        } else {
            for (point in points) {
                barValues.add(0)
            }
        }
        invalidate()
    }

    private fun trimPoints() {
        if (points.size > maxCounts) {
            points.subList(0, points.size - maxCounts).clear()
        }
    }

    /**
     * Uses the largest magnitude, so negative values are scaled by their size. An all-zero list
     * gives 0, and updateBars then stores zero heights.
     */
    private fun updateMaxPoint() {
        if (hasMaxPoint) {
            return
        }
        var max = BigDecimal.ZERO
        for (point in points) {
            if (point.abs() > max) {
                max = point.abs()
            }
        }
        // Set once, through the setter that lays the bars out, and left unpinned so the next
        // data set is scaled again.
        maxPoint = max
        hasMaxPoint = false
    }

    private fun updateColors() {
        barPaint.color = if (colorType == 5) {
            ThemeManager.accentColor
        } else {
            ThemeManager.themeColor
        }
        fillPaint.color = ThemeManager.secondaryTextColor
        textPaint.color = ThemeManager.accentColor
    }

    override fun onThemeChanged(dark: Boolean) {
        updateColors()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Returns at once when the bars are laid out, so this only does work when data arrived
        // before the view had a size.
        updateBars()
        barRect.top = 0F
        barRect.bottom = baseline
        valueRect.bottom = baseline
        // With fewer than 15 bars every bar is labelled; with more, only every fifth.
        val needDrawAllLabels = barValues.size < 15
        for (index in 0 until barValues.size) {
            // A non-empty bar is at least barWidth tall so its rounded corners fit, and the rest
            // of the baseline is shared out in proportion. Example: baseline 200, barWidth 20,
            // value 100 give 20 + 180 * 100 / 200 = 110.
            val barHeight = if (barValues[index] > 0) {
                barWidth + (baseline - barWidth) * barValues[index] / baseline
            } else {
                0F
            }
            valueRect.left = (barGap + barWidth) * index
            valueRect.right = valueRect.left + barWidth
            valueRect.top = baseline - barHeight
            barRect.left = valueRect.left
            barRect.right = valueRect.right
            // The track spans the full height behind its bar, which is then drawn over it.
            canvas.drawRoundRect(barRect, cornerRadius, cornerRadius, fillPaint)
            canvas.drawRoundRect(valueRect, cornerRadius, cornerRadius, barPaint)
            // Labels number slots from axisOffset: with maxCounts 30 and axisOffset 28, bar 4
            // reads (4 + 28) % 30 + 1 = 3.
            if ((index + 1) % 5 == 0 || needDrawAllLabels) {
                canvas.drawText(
                    if (index == barValues.size - 1) {
                        DensityUtil.formatNumber((index + axisOffset) % maxCounts + 1)
                    } else {
                        DensityUtil.formatNumber((index + axisOffset) % maxCounts + 1)
                    },
                    if (index == barValues.size - 1) {
                        width - labelRightMargin
                    } else {
                        valueRect.left + barWidth / 2
                    },
                    (height - labelMargin),
                    textPaint,
                )
            }
        }
    }
}
