/*
 * Draws a live multi-line chart: a fixed grid of accent-coloured dots under one smoothed stroke
 * per curve. setCurveCounts must run first; it creates one CurveBean per colour, and each bean's
 * list index becomes its curve id. addPoint appends a value to that curve's sliding window,
 * recomputes the min/max shared by all curves and invalidates. onDraw scales every curve against
 * that shared range into pixel Points and hands them to the curve's own CurveRenderer, which
 * rebuilds a cubic Bézier Path and strokes it. The view registers with ThemeManager at
 * construction, so theme changes recolour the grid.
 */
package com.caldazo.avengers.sensor.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.Point
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.caldazo.walkr.theme.ThemeManager

class MulCurveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), ThemeManager.ThemeChangeListener {

    private var lineWidth = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        1.8f,
        Resources.getSystem().displayMetrics
    )
    private var padding = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        1f,
        Resources.getSystem().displayMetrics
    )
    /**
     * Also the number of grid columns; both the grid dots and the curve samples step across x by
     * (width - 2 * padding) / (pointCount - 1).
     */
    private var pointCount = 30
    private var paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ThemeManager.accentColor
    }
    private var curves = ArrayList<CurveBean>()
    /**
     * Shared range over all curves, recomputed on every addPoint; onDraw scales every curve
     * against it so they share one y axis.
     */
    private var maxValue = 0f
    private var minValue = 0f

    init {
        ThemeManager.addListener(this)
    }

    /**
     * Ids not created by setCurveCounts are ignored. The window keeps the latest pointCount
     * values: with 30 stored, a 31st is added and the oldest is removed, leaving 30.
     */
    fun addPoint(curveId: Int, value: Float) {
        if (curveId >= curves.size) return
        val curve = curves[curveId]
        curve.points.add(value)
        if (curve.points.size > pointCount) {
            curve.points.removeAt(0)
        }
        // The !! cannot fail because a value was just added. The shared range starts from this
        // curve's extremes and is then widened by every curve in the loop.
        curve.max = curve.points.maxOrNull()!!
        curve.min = curve.points.minOrNull()!!
        maxValue = curve.max
        minValue = curve.min
        curves.forEach {
            if (it.max > maxValue) maxValue = it.max
            if (it.min < minValue) minValue = it.min
        }
        invalidate()
    }

    override fun onThemeChanged(primaryDark: Boolean) {
        paint.color = ThemeManager.accentColor
        invalidate()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 画网格点
        val deltaX: Float = (width.toFloat() - padding * 2) / (pointCount - 1)
        val deltaY: Float = (height.toFloat() - padding * 2) / 10
        for (j in 0..10) {
            for (k in 0 until pointCount) {
                canvas.drawCircle(padding + k * deltaX, padding + j * deltaY, padding, paint)
            }
        }
        // 画线
        for (curve in curves) {
            val deltaValue = maxValue - minValue
            // The return ends the whole draw, so when the shared range is under 0.0001 no curve is
            // drawn at all; this also avoids dividing by a zero range below.
            if ((deltaValue * 10000).toInt() == 0) return
            val points = ArrayList<Point>()
            var i = 0
            // Maps minValue to height - lineWidth and maxValue to lineWidth, so the stroke stays
            // inside the view. Example: height 200 and lineWidth 5.4 give differ 189.2, so the
            // minimum lands at y 194.6 and the maximum at 5.4. x starts at 0 without padding, and
            // Point truncates both coordinates to ints.
            val differ = (height - lineWidth * 2)
            for (point in curve.points) {
                val y: Float =
                    (differ - (point - minValue) / deltaValue * differ + lineWidth).toFloat()
                points.add(Point((i * deltaX).toInt(), y.toInt()))
                i += 1
            }
            // Passing 0..height as the y bounds means a bend whose control points would leave the
            // view is drawn as a straight segment instead.
            curve.render.update(points, 0, height)
            curve.render.draw(canvas, curve.paint)
        }
    }

    /**
     * Replaces all curves with one per colour; the curve ids used by addPoint are positions in
     * this list. Each stroke paint uses lineWidth.
     */
    fun setCurveCounts(colors: List<Int>) {
        curves.clear()
        for (c in colors) {
            curves.add(
                CurveBean(
                    paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                        this.color = c
                        style = Paint.Style.STROKE
                        strokeWidth = lineWidth
                    },
                    points = arrayListOf(),
                    max = 0f,
                    min = 0f,
                    render = MulCurveView.CurveRenderer()
                )
            )
        }
    }

    data class CurveBean(val paint: Paint, val points: MutableList<Float>, var max: Float, var min: Float, val render: MulCurveView.CurveRenderer)

    /**
     * Holds the Path built by update and a PathMeasure over it; draw only reads what the last
     * update produced, so update must be called first.
     */
    class CurveRenderer {
        private var points: List<Point> = ArrayList()

        private var measure = PathMeasure()
        private var dst: Path = Path()
        private var path: Path = Path()

        private var maxY = 0
        private var minY = 0

        /**
         * Copies the measured path's full length into dst. With fewer than two points the length
         * is zero, so getSegment returns false and nothing is drawn.
         */
        fun draw(canvas: Canvas, paintLine: Paint) {
            dst.reset()
            val length = measure.length
            if (measure.getSegment(0f, length, dst, true)) {
                canvas.drawPath(dst, paintLine)
            }
        }

        fun update(points: List<Point>, minY: Int, maxY: Int) {
            this.points = points
            this.minY = minY
            this.maxY = maxY
            buildPath()
        }

        /**
         * Walks the points keeping the current point (x, y), the previous one (nx3, ny3), the one
         * before that (nx2, ny2) and the next (nx, ny); at either end a missing neighbour reuses
         * the nearest point. Each segment ends at the current point, with control points previous
         * + 0.2 * (current - before) and current - 0.2 * (next - previous). Example: for (0,10),
         * (10,20), (20,10), the pass at i = 1 gives controls (2,12) and (6,20).
         */
        private fun buildPath() {
            path.reset()
            var pl = points.size
            var x = Float.NaN
            var y = Float.NaN
            var nx: Float
            var ny: Float

            var nx2 = Float.NaN
            var ny2 = Float.NaN

            var nx3 = Float.NaN
            var ny3 = Float.NaN

            for (i in 0 until pl) {
                if (java.lang.Float.isNaN(x)) {
                    x = points[i].x.toFloat()
                    y = points[i].y.toFloat()
                }

                if (java.lang.Float.isNaN(nx3)) {
                    if (i > 0) {
                        nx3 = points[i - 1].x.toFloat()
                        ny3 = points[i - 1].y.toFloat()
                    } else {
                        nx3 = x
                        ny3 = y
                    }
                }

                if (java.lang.Float.isNaN(nx2)) {
                    if (i > 1) {
                        nx2 = points[i - 2].x.toFloat()
                        ny2 = points[i - 2].y.toFloat()
                    } else {
                        nx2 = nx3
                        ny2 = ny3
                    }
                }

                if (i < pl - 1) {
                    nx = points[i + 1].x.toFloat()
                    ny = points[i + 1].y.toFloat()
                } else {
                    nx = x
                    ny = y
                }

                if (i == 0) {
                    path.moveTo(x, y)
                } else {
                    // 用前后相邻点计算贝塞尔控制点，控制点超出范围时画直线
                    var ctx = nx3 + (x - nx2) * 0.2f
                    var cty = ny3 + (y - ny2) * 0.2f
                    var ctx2 = x - (nx - nx3) * 0.2f
                    var cty2 = y - (ny - ny3) * 0.2f

                    // Only y is tested against minY..maxY; x is never range-checked.
                    if (cty <= maxY && cty2 <= maxY && cty >= minY && cty2 >= minY) {
                        path.cubicTo(ctx, cty, ctx2, cty2, x, y)
                    } else {
                        path.lineTo(x, y)
                    }
                }

                // 记录前一个点，同时对点进行更新
                nx2 = nx3
                ny2 = ny3
                nx3 = x
                ny3 = y
                // Advancing current to next is why x is NaN only on the first pass.
                x = nx
                y = ny
            }
            measure.setPath(path, false)
        }

        companion object
    }
}
