/*
 * Draws up to maxCounts values as one or two line series over a grid of dots, with optional slot
 * numbers and a dashed zero line. Values are kept as BigDecimal lists, and each data change runs
 * trimPoints, then updateExtremes, then updatePoints for both series, because both share one
 * vertical scale built from maxPoint and minPoint. updatePoints turns values into pixel positions
 * inside the rect from getCurveRect and hands them to a LineChartRenderer, which onDraw later asks
 * to stroke. Spacing depends on the view width, so it is set in onSizeChanged, and several setters
 * skip the rescale while width is still zero.
 */
package com.caldazo.walkr.math

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Point
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import bounds.MathUtils
import app.chart.LineChartRenderer
import com.caldazo.walkr.theme.ThemeManager
import com.caldazo.walkr.util.DensityUtil
import java.math.BigDecimal
import java.math.RoundingMode
import com.caldazo.floating.clock.timer.R.dimen as DimenRes
import com.caldazo.floating.clock.timer.R.styleable as StyleableRes
import rounding.roundPx

class MathCurveView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr), ThemeManager.ThemeChangeListener {
  /**
   * Together with the theme's dark mode, this switches both series and the grid dots to the
   * theme's primary text color; the setter reapplies paint colors but does not redraw.
   */
  var darkMode = false
    set(value) {
      field = value
      updateColors()
    }
  /**
   * Number of horizontal slots that data is right-aligned into. Before the first layout the
   * spacing is unknown, so the setter only stores the value and onSizeChanged uses it later. Lists
   * already held are not trimmed again here.
   */
  var maxCounts = 30
    set(value) {
      field = value
      if (width > 0) {
        updateSpacing()
        updatePoints(primaryPoints, primaryCurve)
        updatePoints(secondaryPoints, secondaryCurve)
        invalidate()
      }
    }
  /**
   * Shifts the slot numbers: a label reads (axisOffset + i) % maxCounts + 1, so with maxCounts 30
   * and axisOffset 28, slot 0 reads 29 and slot 2 reads 1.
   */
  var axisOffset = 0
    set(value) {
      field = value
      invalidate()
    }
  /**
   * Marks each data point with a dot of coordRadius and insets the curve rect to leave room for
   * it.
   */
  var showCoord = false
  /**
   * Draws a series even when its largest magnitude is zero, and turns on the dashed line from
   * drawMinLine.
   */
  var showZero = false
  /**
   * Labels every slot instead of every fifth.
   */
  var showFullAxis = false
  /**
   * Room below the curve rect for the slot numbers when showAxis is on.
   */
  private var bottomPadding = roundPx(
    TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP, 16f,
      Resources.getSystem().displayMetrics,
    ),
  )
  /**
   * Top of the shared vertical scale: the highest raw value of the visible series, or the value
   * pinned by setMaxPoint.
   */
  private var maxPoint = BigDecimal.ZERO
    /**
     * Marks a color that was never given, so the color getters fall back to theme colors.
     */
    private val invalidColor = -998
    /**
     * Number of grid row intervals; drawGrid draws yNum + 1 rows.
     */
    var yNum = 10
  var showDots = true
    /**
     * These two flags are set by setMaxPoint and setMinPoint; while a flag is set, updateExtremes
     * leaves that bound as it is.
     */
    private var hasMaxPoint = false
    private var hasMinPoint = false
    var showAxis = true
    /**
     * Stroke width of both curves; the zero line takes it too, but only once, in initPaints.
     */
    var curveWidth =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            1.8f,
            Resources.getSystem().displayMetrics
        )
        set(value) {
            field = value
            primaryCurvePaint.strokeWidth = value
            secondaryCurvePaint.strokeWidth = value
            invalidate()
        }
    /**
     * Horizontal pixel distance between slots, set by updateSpacing and zero until the first size
     * change.
     */
    private var pointStep = 0f

    var secondaryColor = invalidColor
        get() {
            return if (darkMode && ThemeManager.isDarkMode) {
                ThemeManager.primaryTextColor
            } else {
                if (field == invalidColor) {
                    ThemeManager.accentColor
                } else {
                    field
                }
            }
        }
        set(value) {
            field = value
            updateColors()
            invalidate()
        }
    var primaryColor = invalidColor
        get() {
            return if (darkMode && ThemeManager.isDarkMode) {
                ThemeManager.primaryTextColor
            } else {
                if (field == invalidColor) {
                    ThemeManager.themeColor
                } else {
                    field
                }
            }
        }
        set(value) {
            field = value
            updateColors()
            invalidate()
        }
    /**
     * Fraction from 0 to 1 for the fill under each curve, scaled to 0..255 and read only in
     * updateColors.
     */
    var shadowAlpha = 0.4f
    private var dotRadius = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 1f,
        Resources.getSystem().displayMetrics,
    )
    private var labelPadding = roundPx(
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 6f,
            Resources.getSystem().displayMetrics,
        ),
    )
    private var coordRadius = roundPx(
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 2f,
            Resources.getSystem().displayMetrics,
        ),
    )
    private var dotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var axisPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var zeroLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var primaryCurvePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var primaryShadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var primaryCoordPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var secondaryCurvePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var secondaryShadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var secondaryCoordPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var primaryPoints = ArrayList<BigDecimal>()
    private var primaryMax = BigDecimal.ZERO
    private var secondaryPoints = ArrayList<BigDecimal>()
    private var secondaryMax = BigDecimal.ZERO
    /**
     * Lowest visible value. Starting at Integer.MAX_VALUE lets the first item replace it, and only
     * a negative value shifts the scale.
     */
    private var minPoint = BigDecimal(Integer.MAX_VALUE)
    /**
     * True when slots are closer than six dot radii; drawGrid then keeps dots only in even columns
     * and draws no crosses.
     */
    private var denseDots = false
    /**
     * hideFirstDot skips the two corner dots of the top row, and hideEdgeDots skips those of the
     * bottom row.
     */
    private var hideFirstDot = false
    private var hideEdgeDots = false
    /**
     * Reused by every getCurveRect call, so each caller receives the same object, overwritten on
     * the next call.
     */
    private val curveRect = RectF()
    /**
     * Hiding a series removes it from the extremes, so the other series is rescaled to the full
     * height.
     */
    var showPrimary = true
        set(value) {
            field = value
            updateExtremes()
            updatePoints(primaryPoints, primaryCurve)
            updatePoints(secondaryPoints, secondaryCurve)
            invalidate()
        }
    var showSecondary = true
        set(value) {
            field = value
            updateExtremes()
            updatePoints(primaryPoints, primaryCurve)
            updatePoints(secondaryPoints, secondaryCurve)
            invalidate()
        }

    /**
     * Maps each value to a height by adding |minPoint| when minPoint is negative and dividing by
     * the whole span. Example: min -5, max 15, rect height 200 gives a span of 20, so the value 5
     * becomes (5 + 5) / 20 = 0.50, times 200, which is 100 px above the bottom. The quotient keeps
     * two decimals, so heights move in steps of 1% of the rect.
     */
    private fun updatePoints(points: MutableList<BigDecimal>, chart: LineChartRenderer) {
        val values = ArrayList<Float>()
        val rect: RectF = getCurveRect()
        val height: Float = rect.height()
        val compute = if (minPoint < BigDecimal.ZERO) maxPoint.add(minPoint.abs()) else maxPoint
        val max = compute.toFloat()
        if (max > 0) {
            val base = if (minPoint < BigDecimal.ZERO) minPoint.abs() else BigDecimal.ZERO
            for (item in points) {
                values.add(
                    item.add(base)
                        .divide(compute, 2, RoundingMode.HALF_DOWN)
                        .multiply(BigDecimal(height.toInt())).abs().toFloat(),
                )
            }
        } else {
            for (item in points) {
                values.add(0F)
            }
        }
        val pixelPoints = ArrayList<Point>()
        // Points are right-aligned: with maxCounts 30 and 12 values, space is 18, so the oldest
        // value lands in slot 18 and the newest in slot 29.
        val space = maxCounts - values.size
        for (i in values.indices) {
            pixelPoints.add(
                Point(
                    (rect.left + pointStep * (i + space)).toInt(),
                    (rect.top + rect.height() - values[i]).toInt()
                )
            )
        }
        chart.setPoints(pixelPoints, rect.top.toInt(), (rect.top + rect.height()).toInt())
    }

    private var primaryCurve = LineChartRenderer()
    private var secondaryCurve = LineChartRenderer()

    /**
     * The primaryColor setter already applies colors, and initPaints sets strokes and text and
     * then applies them again. A missing attribute yields invalidColor, which keeps the theme
     * fallback.
     */
    init {
    ThemeManager.addListener(this)
    val typedArray = context.obtainStyledAttributes(attrs, StyleableRes.MathCurveView)
    primaryColor = typedArray.getColor(StyleableRes.MathCurveView_primaryColor, invalidColor)
    typedArray.recycle()
    initPaints()
  }

    /**
     * Draws yNum + 1 rows by maxCounts columns of dots lined up with the data slots, puts small
     * crosses in place of some of them, then writes the slot numbers along the bottom.
     */
    private fun drawGrid(canvas: Canvas) {
        if (!showDots) {
            return
        }
        val rect = getCurveRect()
        val h = rect.height()
        for (ay in 0..yNum) {
            val y = h / yNum * ay
            for (i in 0 until maxCounts) {
                if (hideFirstDot && (i == 0 && ay == 0 ||
                        (i == maxCounts - 1 && ay == 0))
                ) continue
                if (hideEdgeDots && (i == 0 && ay == yNum ||
                        (i == maxCounts - 1 && ay == yNum))
                ) continue
                // Without dense dots, every fifth column gets a cross on rows where (10 - ay) is a
                // multiple of five; with yNum 10 these are the top, middle and bottom rows.
                if (!denseDots && i % 5 == 4 && (10 - ay) % 5 == 0) {
                    canvas.drawLine(
                        rect.left + pointStep * i - 2 * dotRadius, rect.top + y, rect.left +
                                pointStep * i + 2 * dotRadius, rect.top + y, axisPaint
                    )
                    canvas.drawLine(
                        rect.left + pointStep * i, rect.top + y - 2 * dotRadius, rect.left +
                                pointStep * i, rect.top + y + 2 * dotRadius, axisPaint
                    )
                } else if (!denseDots || i % 2 == 0) {
                    canvas.drawCircle(
                        rect.left + pointStep * i, rect.top + y,
                        dotRadius, dotPaint
                    )
                }
            }
        }
        if (showAxis) {
            for (i in 0 until maxCounts) {
                // Slots 4, 9, 14 and so on, whose numbers are multiples of five, get a label
                // unless showFullAxis labels them all.
                if ((i + 1) % 5 == 0 || (showFullAxis)) {
                    canvas.drawText(
                        DensityUtil.formatNumber((axisOffset + i) % maxCounts + 1),
                        rect.left + pointStep * i,
                        (height - dotRadius),
                        textPaint
                    )
                }
            }
        }
    }

    /**
     * Draws a dashed line at value zero, only when the scale goes below zero. Its height above the
     * rect bottom is |min| / (max - min) of the rect: min -5 and max 15 give 5 / 20 = 0.25. Each
     * dash is half of a 12 dp period.
     */
    private fun drawMinLine(canvas: Canvas) {
        if (minPoint >= BigDecimal.ZERO) {
            return
        }
        val rect = getCurveRect()
        val h = rect.height()
        val y = rect.bottom - h * minPoint.divide(
            maxPoint.subtract(minPoint),
            2,
            RoundingMode.HALF_DOWN
        )
            .abs().toFloat()
        val space = DensityUtil.dpToPx(12F, context)
        var x = rect.left

        val endX = rect.right
        // Only whole dashes are drawn; a dash that would pass endX is left out.
        while (x + space * 0.5 < endX) {
            canvas.drawLine(
                x, y, x + space * 0.5f,
                y, zeroLinePaint
            )
            x += space
        }
    }

    private fun initPaints() {
        primaryCurvePaint.style = Paint.Style.STROKE
        primaryCurvePaint.strokeWidth = curveWidth
        primaryCurvePaint.strokeCap = Paint.Cap.ROUND
        secondaryCurvePaint.style = Paint.Style.STROKE
        secondaryCurvePaint.strokeWidth = curveWidth
        secondaryCurvePaint.strokeCap = Paint.Cap.ROUND
        axisPaint.style = Paint.Style.STROKE
        axisPaint.strokeWidth = dotRadius
        zeroLinePaint.style = Paint.Style.STROKE
        zeroLinePaint.strokeWidth = curveWidth
        textPaint.typeface = ThemeManager.loadTypeface()
        textPaint.textSize = context.resources.getDimension(DimenRes.chartLabelSize)
        textPaint.textAlign = Paint.Align.CENTER
        updateColors()
    }

    /**
     * Drops the oldest entries from the front so at most maxCounts remain: with 35 values and
     * maxCounts 30, the first five go.
     */
    private fun trimPoints(list: MutableList<BigDecimal>) {
        if (list.size > maxCounts) {
            list.subList(0, list.size - maxCounts).clear()
        }
    }

    /**
     * Splits the curve width, less one dot radius, into maxCounts - 1 gaps of at least 1 px.
     * Example: width 300, dotRadius 3, maxCounts 30 gives 297 / 29 ≈ 10.24, and six radii (18)
     * exceed that, so denseDots is true.
     */
    private fun updateSpacing() {
        pointStep = MathUtils.clampMin((getCurveRect().width() - dotRadius) / (maxCounts - 1), 1F)
        denseDots = pointStep > 0f && dotRadius * 6 > pointStep
    }

    /**
     * Rebuilds the drawing area from the current view size and flags on each call: an inset of
     * three dot radii (one at top and bottom when dots are off), then coordRadius for point
     * markers and label room for the axis.
     */
    private fun getCurveRect(): RectF {
        if (showDots) {
            curveRect.left = 3 * dotRadius
            curveRect.right = width - curveRect.left
            curveRect.top = 3 * dotRadius
            curveRect.bottom = height - curveRect.top
        } else {
            curveRect.left = 0F
            curveRect.right = width.toFloat()
            curveRect.top = dotRadius
            curveRect.bottom = height - dotRadius
        }
        if (showCoord) {
            curveRect.left += dotRadius + coordRadius
            curveRect.right -= coordRadius
            curveRect.top += coordRadius
            curveRect.bottom -= coordRadius
        }
        if (showAxis) {
            curveRect.bottom -= bottomPadding
            curveRect.left += labelPadding
            curveRect.right -= labelPadding
        }
        return curveRect
    }

    /**
     * Recomputes the shared bounds from the visible series and leaves pinned bounds alone.
     * maxPoint takes the highest raw value, while primaryMax and secondaryMax take the largest
     * magnitude of their own series; onDraw uses those two only to skip series that are all zero.
     */
    private fun updateExtremes() {
        if (!hasMaxPoint) {
            maxPoint = BigDecimal.ZERO
            secondaryMax = BigDecimal.ZERO
            primaryMax = secondaryMax
        }
        if (!hasMinPoint) {
            minPoint = BigDecimal(Integer.MAX_VALUE)
        }
        if (showPrimary) {
            for (item in primaryPoints) {
                if (!hasMaxPoint) {
                    if (item > maxPoint) {
                        maxPoint = item
                    }
                    if (item.abs() > primaryMax) {
                        primaryMax = item.abs()
                    }
                }
                if (!hasMinPoint && item < minPoint) {
                    minPoint = item
                }
            }
        }
        if (showSecondary) {
            for (item in secondaryPoints) {
                if (!hasMaxPoint) {
                    if (item > maxPoint) {
                        maxPoint = item
                    }
                    if (item.abs() > secondaryMax) {
                        secondaryMax = item.abs()
                    }
                }
                if (!hasMinPoint && item < minPoint) {
                    minPoint = item
                }
            }
        }
    }

    /**
     * Each shadow fades from the series color at the top to transparent at the view's height.
     * Because the gradient uses that height, it must be rebuilt after a size change, as
     * onSizeChanged does.
     */
    private fun updateColors() {
        primaryCurvePaint.color = primaryColor
        primaryCoordPaint.color = primaryColor
        primaryShadowPaint.color = primaryColor
        // Example: a shadowAlpha of 0.4 gives an alpha of 102.
        primaryShadowPaint.alpha = (shadowAlpha * 255).toInt()
        primaryShadowPaint.shader = LinearGradient(
            0F,
            0F,
            0F,
            height.toFloat(),
            primaryColor,
            0,
            Shader.TileMode.CLAMP
        )
        secondaryCurvePaint.color = secondaryColor
        secondaryCoordPaint.color = secondaryColor
        secondaryShadowPaint.color = secondaryColor
        secondaryShadowPaint.alpha = (shadowAlpha * 255).toInt()
        secondaryShadowPaint.shader = LinearGradient(
            0F,
            0F,
            0F,
            height.toFloat(),
            secondaryColor,
            0,
            Shader.TileMode.CLAMP
        )
        dotPaint.color = if (darkMode && ThemeManager.isDarkMode) {
            ThemeManager.primaryTextColor
        } else {
            ThemeManager.accentColor
        }
        axisPaint.color = primaryColor
        zeroLinePaint.color = ThemeManager.themeColor
        textPaint.color = ThemeManager.accentColor
    }

    /**
     * Appends to the primary series only; once the list is full, the oldest value drops off and
     * the whole curve moves one slot left.
     */
    fun addPoint(point: BigDecimal) {
        primaryPoints.add(point)
        trimPoints(primaryPoints)
        updateExtremes()
        updatePoints(primaryPoints, primaryCurve)
        // The scale is shared, so the secondary series follows a new maximum.
        updatePoints(secondaryPoints, secondaryCurve)
        invalidate()
    }

    override fun onThemeChanged(dark: Boolean) {
        updateColors()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawGrid(canvas)
        // A series whose largest magnitude is zero is skipped unless showZero asks for a flat
        // line.
        if (showPrimary && (primaryMax > BigDecimal.ZERO || showZero)) {
            primaryCurve.drawCurve(canvas, primaryCurvePaint, primaryShadowPaint, getCurveRect())
            if (showCoord) {
                primaryCurve.drawPoints(canvas, primaryCoordPaint, coordRadius)
            }
        }
        if (showSecondary && (secondaryMax > BigDecimal.ZERO || showZero)) {
            secondaryCurve.drawCurve(canvas, secondaryCurvePaint, secondaryShadowPaint, getCurveRect())
            if (showCoord) {
                secondaryCurve.drawPoints(canvas, secondaryCoordPaint, coordRadius)
            }
        }
        // The zero line is drawn last, so it lies over both curves.
        if (showZero) {
            drawMinLine(canvas)
        }
    }

    /**
     * Spacing, gradients and pixel points all depend on the size, so all of them are rebuilt here.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        updateSpacing()
        updateColors()
        updatePoints(primaryPoints, primaryCurve)
        updatePoints(secondaryPoints, secondaryCurve)
    }

    /**
     * Pins the top of the scale; values above it map above the rect top. Before layout only the
     * fields are stored, and onSizeChanged applies them.
     */
    fun setMaxPoint(point: BigDecimal) {
        hasMaxPoint = true
        maxPoint = point
        secondaryMax = point
        primaryMax = secondaryMax
        if (width > 0) {
            updateExtremes()
            updatePoints(primaryPoints, primaryCurve)
            updatePoints(secondaryPoints, secondaryCurve)
            invalidate()
        }
    }

    /**
     * Pins the bottom of the scale the same way; only a negative value moves the curves or brings
     * up the zero line.
     */
    fun setMinPoint(point: BigDecimal) {
        hasMinPoint = true
        minPoint = point
        if (width > 0) {
            updateExtremes()
            updatePoints(primaryPoints, primaryCurve)
            updatePoints(secondaryPoints, secondaryCurve)
            invalidate()
        }
    }

    /**
     * Copies the given list, so later changes to the caller's list do not reach the view.
     */
    fun setPrimaryPoints(points: List<BigDecimal>) {
        primaryPoints = ArrayList(points)
        trimPoints(primaryPoints)
        updateExtremes()
        updatePoints(primaryPoints, primaryCurve)
        updatePoints(secondaryPoints, secondaryCurve)
        invalidate()
    }

    fun setSecondaryPoints(points: List<BigDecimal>) {
        secondaryPoints = ArrayList(points)
        trimPoints(secondaryPoints)
        updateExtremes()
        updatePoints(primaryPoints, primaryCurve)
        updatePoints(secondaryPoints, secondaryCurve)
        invalidate()
    }
}
