/*
 * Draws a ring-shaped pie chart. It paints a disc of outerRadius in the background color, then one
 * wedge per item sized by its percent as a fraction of the full circle, then optional divider
 * lines at each wedge boundary. Last, a background-colored ring and a foreground center disc cover
 * the middle. Radii and colorMode are read from XML attributes at construction, and the paints
 * follow the theme through onThemeChanged. sectionPaints holds one paint per item in the same
 * order as items, so it must be rebuilt whenever items change, before onDraw indexes it.
 */
package com.caldazo.walkr.math

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import app.chart.MathPieItem
import app.chart.PieColors
import com.caldazo.walkr.theme.ThemeManager
import com.caldazo.walkr.util.DensityUtil
import com.caldazo.floating.clock.timer.R.styleable as StyleableRes
import kotlin.math.cos
import kotlin.math.sin

class MathPieChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), ThemeManager.ThemeChangeListener {
    private lateinit var foregroundPaint: Paint
    private lateinit var backgroundPaint: Paint
    private lateinit var dividerPaint: Paint
    private var sectionPaints: List<Paint> = ArrayList()
    private var arcRect: RectF? = null
    private var colorMode = 1
    private fun colorForIndex(index: Int): Int = PieColors.getColor(index)
    private var ringWidth = 0
    private var innerRadius = 0
    private var outerRadius = 0
    private var dividerWidth = 0
    private var items: List<MathPieItem> = ArrayList()

    /**
     * Each item gets one paint, colored by its pieIndex rather than its position, so
     * sectionPaints[i] matches items[i].
     */
    private fun rebuildSectionPaints() {
        val paints = ArrayList<Paint>()
        items.forEach { item ->
            val color = colorForIndex(item.pieIndex)
            paints.add(Paint(Paint.ANTI_ALIAS_FLAG).also { it.color = color })
        }
        sectionPaints = paints
    }

    /**
     * The paints are created anew rather than recolored. dividerPaint takes the current
     * dividerWidth, so a width set by setDivider survives theme changes. colorMode 1 gives a
     * secondary-colored background with a primary center, and any other value swaps them.
     */
    private fun updatePaints() {
        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        foregroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = dividerWidth.toFloat()
        }
        if (colorMode == 1) {
            backgroundPaint.color = ThemeManager.secondaryTextColor
            dividerPaint.color = ThemeManager.secondaryTextColor
            foregroundPaint.color = ThemeManager.primaryTextColor
        } else {
            backgroundPaint.color = ThemeManager.primaryTextColor
            dividerPaint.color = ThemeManager.primaryTextColor
            foregroundPaint.color = ThemeManager.secondaryTextColor
        }
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val attributes = context.obtainStyledAttributes(attrs, StyleableRes.MathPieChartView)
        innerRadius = attributes.getDimensionPixelOffset(StyleableRes.MathPieChartView_innerRadius, 0)
        outerRadius = attributes.getDimensionPixelOffset(StyleableRes.MathPieChartView_outerRadius, 0)
        colorMode = attributes.getInteger(StyleableRes.MathPieChartView_colorMode, 1)
        attributes.recycle()
        // The gap between the wedges and the outer edge comes from this fixed value, not from an
        // attribute.
        ringWidth = DensityUtil.dpToPx(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics))
    }

    fun setItems(items: List<MathPieItem>) {
        // The list is copied, so later changes to the caller's list do not reach the chart.
        this.items = items.toMutableList()
        rebuildSectionPaints()
        invalidate()
    }

    override fun onThemeChanged(isDark: Boolean) {
        rebuildSectionPaints()
        updatePaints()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        updateArcRect()
        val center = Point(width / 2, height / 2)
        canvas.drawCircle(center.x.toFloat(), center.y.toFloat(), outerRadius.toFloat(), backgroundPaint)
        var start = 0f
        items.forEachIndexed { i, item ->
            val sweep = ((item.percent.toFloat()) * 360.0).toFloat()
            canvas.drawArc(arcRect!!, start, sweep, true, sectionPaints[i])
            start += sweep
        }
        if (dividerWidth > 0) {
            var angle = 0f
            for (i in items.indices) {
                // The divider for item i sits at the running total in radians and matches the
                // wedge ends. With percents 0.25 and 0.75, the lines point straight down (pi/2,
                // since y grows downward) and to the right (2pi).
                angle += (2 * Math.PI * (items[i].percent.toFloat())).toFloat()
                val startPoint = Point(center.x, center.y)
                val endPoint = PointF(
                    (center.x + outerRadius * cos(angle.toDouble())).toFloat(),
                    (center.y + outerRadius * sin(angle.toDouble())).toFloat()
                )
                canvas.drawLine(startPoint.x.toFloat(), startPoint.y.toFloat(), endPoint.x, endPoint.y, dividerPaint)
            }
        }
        // These two circles are drawn last so they cover the wedge centers and leave only the
        // outer band visible.
        canvas.drawCircle(center.x.toFloat(), center.y.toFloat(), (innerRadius + ringWidth).toFloat(), backgroundPaint)
        canvas.drawCircle(center.x.toFloat(), center.y.toFloat(), innerRadius.toFloat(), foregroundPaint)
    }

    /**
     * The rectangle is built once from the size at the first draw and then kept. It is inset by
     * ringWidth, so the wedges stop short of the edge of the outer background disc.
     */
    private fun updateArcRect() {
        if (arcRect != null) {
            return
        }
        val center = Point(width / 2, height / 2)
        arcRect = RectF(
            (center.x - outerRadius + ringWidth).toFloat(),
            (center.y - outerRadius + ringWidth).toFloat(),
            (center.x + outerRadius - ringWidth).toFloat(),
            (center.y + outerRadius - ringWidth).toFloat()
        )
    }

    /**
     * This only stores the width, which shows on the next redraw; a width of 0 turns the dividers
     * off.
     */
    fun setDivider(width: Int) {
        dividerWidth = width
        dividerPaint.strokeWidth = width.toFloat()
    }

    /**
     * readAttributes must run before updatePaints, which reads colorMode.
     */
    init {
        ThemeManager.addListener(this)
        readAttributes(context, attrs)
        updatePaints()
    }
}
