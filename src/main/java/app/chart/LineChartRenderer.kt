/*
 * Smooths a list of screen points into one curve, then draws it as a line with a filled area
 * beneath it, and can draw a dot at each point. setPoints stores the points and y bounds and
 * rebuilds the curve, so it must be called before anything is drawn. drawCurve copies the measured
 * curve into a scratch path, strokes it, and then drawShadow closes that same copy down to the
 * rect's bottom and fills it.
 */
package app.chart

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.Point
import android.graphics.RectF

internal class LineChartRenderer {
    /**
     * Null until setPoints runs; both draw methods return early while it is null.
     */
    private var points: List<Point>? = null
    /**
     * Compared directly against the points' y values in buildSmoothPath, so these bounds must use
     * the same units as the points.
     */
    private var minY = 0
    private var maxY = 0
    /**
     * Bound to smoothPath at the end of buildSmoothPath; drawCurve reads its length from here.
     */
    private val pathMeasure = PathMeasure()
    /**
     * Scratch path, reset on every drawCurve call and then extended by drawShadow.
     */
    private val linePath = Path()
    private val smoothPath = Path()

    fun setPoints(points: List<Point>, minY: Int, maxY: Int) {
        this.points = points
        this.minY = minY
        this.maxY = maxY
        buildSmoothPath()
    }

    fun drawCurve(canvas: Canvas, paintLine: Paint, paintShadow: Paint, rect: RectF) {
        val points = this.points ?: return
        linePath.reset()
        val length = pathMeasure.length
        // Copies the whole curve into linePath; when the length is 0, as with no points or one
        // point, this returns false and nothing is drawn.
        val hasSegment = pathMeasure.getSegment(0f, length, linePath, true)
        if (hasSegment) {
            canvas.drawPath(linePath, paintLine)
            // Must come after the stroke, because drawShadow appends the baseline edges to
            // linePath.
            drawShadow(canvas, linePath, paintShadow, rect)
        }
    }

    fun drawPoints(canvas: Canvas, paint: Paint, radius: Int) {
        val points = this.points ?: return
        for (point in points) {
            canvas.drawCircle(point.x.toFloat(), point.y.toFloat(), radius.toFloat(), paint)
        }
    }

    private fun buildSmoothPath() {
        smoothPath.reset()
        val pointArray = points
        val pointCount = pointArray?.size ?: 0
        // current point
        var curX = Float.NaN
        var curY = Float.NaN
        // previous point
        var prevX = Float.NaN
        var prevY = Float.NaN
        // point before the previous one
        var prevPrevX = Float.NaN
        var prevPrevY = Float.NaN
        var i = 0
        while (i < pointCount) {
            val nextX: Float; val nextY: Float
            // These reads only happen on the first pass; neighbours missing before the first point
            // or after the last one duplicate the current point.
            if (curX.isNaN()) {
                val pt = pointArray!![i]
                curX = pt.x.toFloat()
                curY = pt.y.toFloat()
            }
            if (prevX.isNaN()) {
                if (i > 0) {
                    val pt = pointArray!![i - 1]
                    prevX = pt.x.toFloat()
                    prevY = pt.y.toFloat()
                } else {
                    prevX = curX
                    prevY = curY
                }
            }
            if (prevPrevX.isNaN()) {
                if (i > 1) {
                    val pt = pointArray!![i - 2]
                    prevPrevX = pt.x.toFloat()
                    prevPrevY = pt.y.toFloat()
                } else {
                    prevPrevX = prevX
                    prevPrevY = prevY
                }
            }
            if (i < pointCount - 1) {
                val pt = pointArray!![i + 1]
                nextX = pt.x.toFloat()
                nextY = pt.y.toFloat()
            } else {
                nextX = curX
                nextY = curY
            }
            if (i == 0) {
                smoothPath.moveTo(curX, curY)
            } else {
                // Control points use tension 0.2: for (0,0),(10,10),(20,0), the segment to (10,10)
                // gets cp1 (2,2) and cp2 (6,10).
                val cp1x = prevX + (curX - prevPrevX) * 0.2f
                val cp1y = prevY + (curY - prevPrevY) * 0.2f
                val cp2x = curX - (nextX - prevX) * 0.2f
                val cp2y = curY - (nextY - prevY) * 0.2f
                // Fall back to a straight segment when a control point leaves [minY, maxY]
                if (cp1y > maxY || cp1y < minY || cp2y > maxY || cp2y < minY) {
                    smoothPath.lineTo(curX, curY)
                } else {
                    smoothPath.cubicTo(cp1x, cp1y, cp2x, cp2y, curX, curY)
                }
            }
            // Slides the window by one point, so next becomes current and later passes skip the
            // reads above.
            i++
            prevPrevX = prevX
            prevPrevY = prevY
            prevX = curX
            prevY = curY
            curX = nextX
            curY = nextY
        }
        pathMeasure.setPath(smoothPath, false)
    }

    private fun drawShadow(canvas: Canvas, path: Path, paint: Paint, rect: RectF) {
        val p = points?.lastOrNull() ?: return
        // rect.top + rect.height() is the rect's bottom edge: the path drops from the last point,
        // runs back to the first point's x, and closes.
        path.lineTo(p.x.toFloat(), rect.top + rect.height())
        path.lineTo(points!!.first().x.toFloat(), rect.top + rect.height())
        path.close()
        canvas.drawPath(path, paint)
    }
}
