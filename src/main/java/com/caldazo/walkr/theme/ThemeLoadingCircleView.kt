/*
 * Draws a looping loading spinner of concentric open arcs in a theme or fixed color. Measuring
 * fixes the center and the outer radius. Each draw paints every arc, advances its angle by its own
 * speed and schedules the next frame 15 ms later, so the animation runs as long as the view keeps
 * being drawn.
 */
package com.caldazo.walkr.theme

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import kotlin.math.absoluteValue
import kotlin.math.roundToInt
import com.caldazo.floating.clock.timer.R.styleable as Styleables

class ThemeLoadingCircleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Both setters write straight to paint, which works because the init block runs after the
     * paint declaration.
     */
    var colorMode = 2
        set(value) {
            field = value
            paint.color = ThemeManager.resolveColor(value)
        }
    var fixedColor = -1024
        set(value) {
            field = value
            paint.color = value
        }
    private var cx = 0f
    private var cy = 0f
    private var r = 0f
    private var startAngle = 0f
    /**
     * Each arc covers three quarters of a circle.
     */
    private var sweepAngle = 270f
    private var strokeWidth = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        5f,
        Resources.getSystem().displayMetrics
    )
    /**
     * Each inner arc is inset by this gap on every side, so its radius shrinks by 10 dp per step;
     * the size uses the system display metrics.
     */
    private var arcGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics)
    private var arcCount = 2
    private var sweepFrom = 5f
    private var sweepTo = 3f
    private var arcAngles = FloatArray(arcCount)
    private var arcSpeeds = FloatArray(arcCount)
    private var arcRect = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        val attributes = context.obtainStyledAttributes(
            attrs, Styleables.ThemeLoadingCircleView, 0, 0
        )
        colorMode = attributes.getInteger(Styleables.ThemeLoadingCircleView_colorMode, 2)
        fixedColor = attributes.getColor(Styleables.ThemeLoadingCircleView_fixedColor, -1024)
        attributes.recycle()
        // With sweepFrom 5, sweepTo 3 and two arcs, max is 1 and step is 180. The arcs therefore
        // start at 0 and 180 degrees and move 3 and 4 degrees per frame.
        val max = ((sweepFrom - sweepTo).absoluteValue * 1f) / arcCount
        val step = (360f) / arcCount
        for (i in 0 until arcCount) {
            arcAngles[i] = startAngle + step * i
            arcSpeeds[i] = sweepTo + max * i
        }
        paint.color = ThemeManager.resolveColor(colorMode)
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeWidth = strokeWidth
    }

    private fun drawArcs(canvas: Canvas) {
        for (i in 0 until arcCount) {
            arcRect.left = cx - r + i * arcGap
            arcRect.top = cy - r + i * arcGap
            arcRect.right = cx + r - i * arcGap
            arcRect.bottom = cy + r - i * arcGap
            canvas.drawArc(arcRect, arcAngles[i], sweepAngle, false, paint)
            // Subtracting turns the arcs counter-clockwise, and % 360 keeps each angle between
            // -360 and 360.
            arcAngles[i] -= arcSpeeds[i]
            arcAngles[i] %= 360
        }
        // Requesting the next frame from inside drawing keeps the animation going, with at least
        // 15 ms between frames.
        postInvalidateDelayed(15L)
    }

    private fun measureSize(measureSpec: Int, defaultSize: Int): Int {
        val mode = MeasureSpec.getMode(measureSpec)
        val size = MeasureSpec.getSize(measureSpec)
        return when (mode) {
            MeasureSpec.UNSPECIFIED -> defaultSize
            // AT_MOST takes the smaller of 60 dp and the allowed size, EXACTLY takes the given
            // size, and any other mode falls back to 60 dp.
            MeasureSpec.AT_MOST -> {
                defaultSize.coerceAtMost(size)
            }

            MeasureSpec.EXACTLY -> size
            else -> defaultSize
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawArcs(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val default = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, Resources.getSystem().displayMetrics)
        val widthSize = measureSize(widthMeasureSpec, default.roundToInt())
        val heightSize = measureSize(heightMeasureSpec, default.roundToInt())
        // The center is the middle of the area inside the padding.
        cx = ((paddingLeft + widthSize) - paddingRight) / 2f
        cy = ((paddingTop + heightSize) - paddingBottom) / 2f
        // The radius uses width only and subtracts the larger of the horizontal and vertical
        // padding, plus the stroke, so the stroke stays inside the view. A 120 px view with no
        // padding and a 10 px stroke gives r = 55, putting the outer edge at 0 and 120.
        r = (widthSize - (paddingLeft + paddingRight).coerceAtLeast(paddingTop + paddingBottom) - strokeWidth) / 2f
        setMeasuredDimension(widthSize, heightSize)
    }
}
