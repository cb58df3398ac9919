/*
 * Draws an animated fill level as two sine waves, a front wave and a translucent back wave offset
 * in phase, clipped to a rounded rectangle. When the view's context is a LifecycleOwner, a
 * coroutine in its lifecycle scope moves both phases forward about every 16 ms, rebuilds the paths
 * on the main thread and invalidates; otherwise the paths stay empty. Wave frequency and the clip
 * shape wait for the first draw with a nonzero width. Colors come from ThemeManager and are
 * refreshed when it reports a theme change.
 */
package com.caldazo.walkr.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.caldazo.walkr.theme.ThemeManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.caldazo.floating.clock.timer.R.styleable as Styleables
import kotlin.math.roundToInt
import kotlin.math.sin

class WaveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr), ThemeManager.ThemeChangeListener {
    /**
     * Phase offsets in radians; both grow by move each frame, so the two waves drift at the same
     * speed.
     */
    private var phase: Float = 0f
    private var backPhase: Float = 0f
    // angular frequency: one wave period spans width * sawNumber
    private var w = 0.0
    private val xStep = 20.0f
    private val wavePath = Path()
    private val backWavePath = Path()
    private val clipPath = Path()
    private val paint = Paint()
    private val backPaint = Paint()
    private val colorMode = 2
    private val sawNumber = 1.5f
    /**
     * Amplitude in pixels; the wave spans twice this from trough to crest.
     */
    private var waveHeight = 0
    private val move = 0.03f
    private var cornerRadius = 0f
    /**
     * Fill level in percent; 100 puts the wave's top at the view's top edge.
     */
    private var progress = 100
    private var initialized = false

    init {
        waveHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            6f,
            Resources.getSystem().displayMetrics
        ).roundToInt()
        // Starts the back wave ahead by 0.6 times the amplitude, read as radians; at a 12 px
        // amplitude that is 7.2 rad, so the two waves stay out of step.
        backPhase = waveHeight * 0.6f
        cornerRadius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            12f,
            Resources.getSystem().displayMetrics
        )
        ThemeManager.addListener(this)
        val color = ThemeManager.resolveColor(colorMode)
        paint.color = color
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true

        backPaint.color = color
        // Setting a color also sets the alpha, so the alpha has to be applied after the color.
        backPaint.alpha = 100
        backPaint.style = Paint.Style.FILL
        backPaint.isAntiAlias = true

        val lifecycleOwner: LifecycleOwner? =
            this.context as? LifecycleOwner
        // The loop runs until this scope is cancelled; delay is where the cancellation takes
        // effect.
        lifecycleOwner?.lifecycleScope?.launch {
            waveSchedule()
        }
        // The cornerRadius attribute overrides the 12 dp set above and also falls back to 12 dp.
        val a = getContext().obtainStyledAttributes(attrs, Styleables.WaveView)
        cornerRadius = a.getDimensionPixelOffset(
            Styleables.WaveView_cornerRadius,
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                12f,
                Resources.getSystem().displayMetrics
            ).roundToInt()
        ).toFloat()
        a.recycle()
    }

    // Runs on the main thread, which also draws the paths, so a frame never sees them half built.
    private suspend fun waveCalculate() {
        withContext(Dispatchers.Main) {
            wavePath.reset()
            backWavePath.reset()

            if (backPhase > Float.MAX_VALUE) {
                backPhase = 0f
            } else {
                backPhase += move
            }
            if (phase > Float.MAX_VALUE) {
                phase = 0f
            } else {
                phase += move
            }

            // For example, height 200 and progress 25 give top 150, so the wave fills the lowest
            // quarter; at progress 0 the top sits at the bottom edge and the wave lies wholly
            // outside the clip.
            val top = height * (100.0f - progress) / 100.0f
            // The path starts at the bottom-left and ends at the bottom-right, so the filled area
            // lies under the wave.
            wavePath.moveTo(0f, height.toFloat())
            var i = 0f
            while (i <= width + xStep) {
                // Points are spaced xStep px apart up to one step past the right edge; y spans top
                // to top + 2 * waveHeight.
                val y = (waveHeight * sin((w * i) + phase) + waveHeight).toFloat()
                wavePath.lineTo(i, y + top)
                i += xStep
            }
            wavePath.lineTo(width.toFloat(), height.toFloat())
            backWavePath.moveTo(0f, height.toFloat())
            i = 0f
            while (i <= width + xStep) {
                val y = (waveHeight * sin((w * i) + backPhase) + waveHeight).toFloat()
                backWavePath.lineTo(i, y + top)
                i += xStep
            }
            backWavePath.lineTo(width.toFloat(), height.toFloat())
        }
    }

    /**
     * Builds the first frame before the loop, then invalidates and rebuilds about every 16 ms,
     * close to 60 frames per second.
     */
    private suspend fun waveSchedule() {
        withContext(Dispatchers.Main) {
            waveCalculate()
            while (true) {
                invalidate()
                delay(16L)
                waveCalculate()
            }
        }
    }

    /**
     * Until the width is nonzero, w stays 0, so each wave is a flat line whose height shifts with
     * its phase.
     */
    private fun initGeometry() {
        if (initialized) {
            return
        }
        if (width == 0) {
            return
        }
        initialized = true
        // The clip rectangle is taken from the current size, so it is built here once the width is
        // known.
        setCornerRadius(cornerRadius)
        // With a width of 300 the period is 450 px, so the view shows two thirds of a wave.
        w = 2 * Math.PI / (width * sawNumber)
    }

    /**
     * Reapplies alpha after the color for the same reason as in init.
     */
    override fun onThemeChanged(isNightMode: Boolean) {
        val color = ThemeManager.resolveColor(colorMode)
        paint.color = color
        backPaint.color = color
        backPaint.alpha = 100
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        initGeometry()
        // Clips first so both waves get the rounded corners, and draws the back wave under the
        // front one.
        canvas.clipPath(clipPath)
        canvas.drawPath(backWavePath, backPaint)
        canvas.drawPath(wavePath, paint)
    }

    fun setCornerRadius(radius: Float) {
        cornerRadius = radius
        // All eight values are equal, so every corner is the same circular arc.
        val radii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
        clipPath.reset()
        clipPath.addRoundRect(
            RectF(0f, 0f, width.toFloat(), height.toFloat()),
            radii,
            Path.Direction.CCW,
        )
    }

    /**
     * The new level appears once the loop next rebuilds the paths, since top is computed there.
     */
    fun setProgress(progress: Int) {
        this.progress = progress
        invalidate()
    }

    /**
     * The new amplitude is used from the next path rebuild in waveCalculate.
     */
    fun setWaveHeight(waveHeight: Int) {
        this.waveHeight = waveHeight
        invalidate()
    }
}
