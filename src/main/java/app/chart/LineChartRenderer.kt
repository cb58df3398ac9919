package app.chart

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.Point
import android.graphics.RectF

internal class LineChartRenderer {
    private var points: List<Point>? = null
    private var minY = 0
    private var maxY = 0
    private val pathMeasure = PathMeasure()
    private val linePath = Path()
    private val smoothPath = Path()

    fun setPoints(points: List<Point>, minY: Int, maxY: Int) {
        this.points = points
        this.minY = minY
        this.maxY = maxY
        // The curve and its measure are rebuilt only here. drawCurve reuses the result until the
        // next setPoints.
        buildSmoothPath()
    }

    fun drawCurve(canvas: Canvas, paintLine: Paint, paintShadow: Paint, rect: RectF) {
        val points = this.points ?: return
        linePath.reset()
        val length = pathMeasure.length
        // Returns false for a zero-length path, so zero or one point draws nothing.
        val hasSegment = pathMeasure.getSegment(0f, length, linePath, true)
        if (hasSegment) {
            canvas.drawPath(linePath, paintLine)
            // Must come after the stroke, because drawShadow appends to linePath and closes it.
            drawShadow(canvas, linePath, paintShadow, rect)
        }
    }

    fun drawPoints(canvas: Canvas, paint: Paint, radius: Int) {
        val points = this.points ?: return
        for (point in points) {
            canvas.drawCircle(point.x.toFloat(), point.y.toFloat(), radius.toFloat(), paint)
        }
    }

    /**
     * Smooths through each point with tension 0.2. For (0,0),(10,10),(20,0) the second step is
     * cubicTo(2,2, 6,10, 10,10).
     */
    private fun buildSmoothPath() {
        smoothPath.reset()
        val pointArray = points
        val pointCount = pointArray?.size ?: 0
        // current point
        var x2 = Float.NaN
        var y2 = Float.NaN
        // previous point
        var x3 = Float.NaN
        var y3 = Float.NaN
        // point before the previous one
        var x1 = Float.NaN
        var y1 = Float.NaN
        var i = 0
        while (i < pointCount) {
            val cx: Float; val cy: Float
            // NaN only on the first pass. Missing neighbours repeat the first point, and later
            // passes take the values shifted below.
            if (x2.isNaN()) {
                val pt = pointArray!![i]
                x2 = pt.x.toFloat()
                y2 = pt.y.toFloat()
            }
            if (x3.isNaN()) {
                if (i > 0) {
                    val pt = pointArray!![i - 1]
                    x3 = pt.x.toFloat()
                    y3 = pt.y.toFloat()
                } else {
                    x3 = x2
                    y3 = y2
                }
            }
            if (x1.isNaN()) {
                if (i > 1) {
                    val pt = pointArray!![i - 2]
                    x1 = pt.x.toFloat()
                    y1 = pt.y.toFloat()
                } else {
                    x1 = x3
                    y1 = y3
                }
            }
            // The last point is its own next point, so the final tangent uses only the previous
            // point.
            if (i < pointCount - 1) {
                val pt = pointArray!![i + 1]
                cx = pt.x.toFloat()
                cy = pt.y.toFloat()
            } else {
                cx = x2
                cy = y2
            }
            if (i == 0) {
                smoothPath.moveTo(x2, y2)
            } else {
                val cp1x = x3 + (x2 - x1) * 0.2f
                val cp1y = y3 + (y2 - y1) * 0.2f
                val cp2x = x2 - (cx - x3) * 0.2f
                val cp2y = y2 - (cy - y3) * 0.2f
                // Fall back to a straight segment when a control point leaves [minY, maxY]
                if (cp1y > maxY || cp1y < minY || cp2y > maxY || cp2y < minY) {
                    smoothPath.lineTo(x2, y2)
                } else {
                    smoothPath.cubicTo(cp1x, cp1y, cp2x, cp2y, x2, y2)
                }
            }
            // Slide the window one point on. The next point becomes current.
            i++
            x1 = x3
            y1 = y3
            x3 = x2
            y3 = y2
            x2 = cx
            y2 = cy
        }
        pathMeasure.setPath(smoothPath, false)
    }

    private fun drawShadow(canvas: Canvas, path: Path, paint: Paint, rect: RectF) {
        val p = points?.lastOrNull() ?: return
        // Drops from the last point to the rect's bottom edge, then back under the first, so the
        // fill covers the area below the curve.
        path.lineTo(p.x.toFloat(), rect.top + rect.height())
        path.lineTo(points!!.first().x.toFloat(), rect.top + rect.height())
        path.close()
        canvas.drawPath(path, paint)
    }
}
