/*
 * Draws a rounded progress bar whose direction follows its shape: a view taller than wide fills
 * upward from the bottom, otherwise it fills rightward from the left. setProgress stores values
 * and, once the view has a width, either recomputes the filled rectangle at once through
 * updateProgressRect or runs a 300 ms animator from the previous value to the new one. Colors come
 * from fixed colors when set, otherwise from ThemeManager color modes. They are recomputed by
 * every color setter and on each theme change.
 */
package com.caldazo.walkr.theme

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.caldazo.walkr.util.AnimatorEndListener
import com.caldazo.walkr.util.AppUtils
import com.caldazo.floating.clock.timer.R.styleable as StyleableRes

class ThemeProgressbar : View, ThemeManager.ThemeChangeListener {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * progressRect is the drawn fill; clipRect holds the exact progress extent, which is used to
     * cut the fill when that extent is shorter than the rounded ends.
     */
    private val progressRect = RectF()
    private val clipRect = RectF()
    private val backgroundRect = RectF()
    private val animator = ValueAnimator.ofFloat(0.0f, 1.0f)
    private var lastProgress: Long = 0
    private var progress: Long = 0
    private var max: Long = 100
    private var colorMode = 0
    private var pieIndex = 0
    private var backgroundColorMode = 0
    private var fixedColor = 0
    private var backgroundFixColor = 0
    private var radius = 0
    private var noClip = false

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        val ta = context.obtainStyledAttributes(
            attrs, StyleableRes.ThemeProgressbar
        )
        // Default fill mode 2 is the theme color; the background mode is always set to 1, the
        // secondary text color, and no attribute is read for it.
        setColorMode(ta.getInteger(StyleableRes.ThemeProgressbar_colorMode, 2))
        radius = ta.getDimensionPixelOffset(StyleableRes.ThemeProgressbar_radius, 0)
        setFixedColor(ta.getColor(
            StyleableRes.ThemeProgressbar_fixedColor,
            -1024
        ))
        setBackgroundFixColor(ta.getColor(
            StyleableRes.ThemeProgressbar_backgroundFixColor, -1024
        ))
        setBackgroundColorMode(1)
        noClip = ta.getBoolean(StyleableRes.ThemeProgressbar_noClip, false)
        ta.recycle()
        ThemeManager.addListener(this)
        updateColors()
        animator.setDuration(300)
        animator.addUpdateListener { animation ->
            val lastP = lastProgress.toFloat()
            // Interpolates between the old and new value: lastProgress 20 and progress 60 at
            // fraction 0.5 give 40. The fill never gets shorter than the bar's thickness, so the
            // rounded ends still fit; when both values are zero the bar is empty.
            val tempProgress: Float = (lastP + (animation.animatedValue as Float) * (progress - lastProgress))
            if (height > width) {
                if (progress == 0L && lastProgress == 0L) {
                    progressRect.top = height.toFloat()
                } else {
                    progressRect.top =
                        height - (height * (tempProgress / max)).coerceAtLeast(width.toFloat())
                }
            } else {
                if (progress == 0L && lastProgress == 0L) {
                    progressRect.right = 0f
                } else {
                    progressRect.right =
                        (width * (tempProgress / max)).coerceAtLeast(height.toFloat())
                }
            }
            invalidate()
        }
        // The update listener moves only progressRect, so when the animation ends or is cancelled,
        // updateProgressRect sets both rectangles for the final value.
        animator.addListener(object : AnimatorEndListener() {
            override fun onAnimationCancel(animation: Animator) {
                updateProgressRect()
            }

            override fun onAnimationEnd(animation: Animator) {
                updateProgressRect()
                invalidate()
            }
        })
    }

    private fun updateRects() {
        // Runs once, on the first draw when the size is known, because backgroundRect.right stays
        // 0 until then. It sets the bar's thickness for the orientation and replays the stored
        // progress, which setProgress could not apply while width was 0.
        if (backgroundRect.right != 0f) {
            return
        }
        backgroundRect.right = width.toFloat()
        backgroundRect.bottom = height.toFloat()
        if (height > width) {
            progressRect.right = width.toFloat()
        }
        progressRect.bottom = height.toFloat()
        setProgress(progress)
    }

    private fun updateColors() {
        // -1024 marks a color that was not set
        if (fixedColor != -1024) {
            paint.color = fixedColor
            // Without a background fix color, the track is the fixed color at alpha factor 0.3.
            backgroundPaint.color = if (backgroundFixColor == -1024) {
                AppUtils.withAlpha(
                    fixedColor, 0.3f
                )
            } else {
                backgroundFixColor
            }
        } else {
            paint.color = ThemeManager.resolveColor(colorMode, pieIndex)
            backgroundPaint.color =
                if (backgroundFixColor == -1024) ThemeManager.resolveColor(backgroundColorMode, pieIndex) else backgroundFixColor
        }
        invalidate()
    }

    private fun updateProgressRect() {
        val progress = this.progress
        val height = this.height
        val width = this.width
        if (progress == 0L) {
            if (height > width) {
                progressRect.top = height.toFloat()
            } else {
                progressRect.right = 0f
            }
        } else if (height > width) {
            clipRect.right = progressRect.right
            clipRect.top =
                height - height * (this.progress.toFloat() / max)
            clipRect.bottom = progressRect.bottom
            clipRect.left = progressRect.left
            progressRect.top = height - (
                height * (this.progress.toFloat() / max)).coerceAtLeast(width.toFloat())
        } else {
            clipRect.right =
                width * (this.progress.toFloat() / max)
            clipRect.top = progressRect.top
            clipRect.bottom = progressRect.bottom
            clipRect.left = progressRect.left
            // Horizontal example: width 300, height 12, max 100 and progress 2 give clipRect.right
            // 6 and progressRect.right 12, the bar's thickness.
            progressRect.right = clipRect.right.coerceAtLeast(height.toFloat())
        }
    }

    fun getMax(): Long {
        return max
    }

    fun setMax(max: Long) {
        // A max of 0 becomes 100 so the progress/max divisions stay finite.
        this.max = if (max == 0L) 100 else max
        setProgress(progress)
    }

    fun setProgress(progress: Long) {
        setProgress(progress, false)
    }

    fun setProgress(progress: Long, animation: Boolean) {
        lastProgress = this.progress
        this.progress = progress
        // Before layout only the values are stored; updateRects applies them on the first draw.
        if (width == 0) {
            return
        }
        if (!animation) {
            updateProgressRect()
            invalidate()
        } else {
            // A running animation is cancelled first. The new one starts from the previous target
            // value, not from the partly drawn position.
            if (animator.isRunning) {
                animator.cancel()
            }
            animator.start()
        }
    }

    fun setColorMode(colorMode: Int) {
        this.colorMode = colorMode
        updateColors()
    }

    fun getColorMode(): Int {
        return colorMode
    }

    fun getFixedColor(): Int {
        return fixedColor
    }

    fun setFixedColor(fixedColor: Int) {
        this.fixedColor = fixedColor
        updateColors()
    }

    fun getBackgroundColorMode(): Int {
        return backgroundColorMode
    }

    fun setBackgroundColorMode(colorMode: Int) {
        backgroundColorMode = colorMode
        updateColors()
    }

    fun getBackgroundFixColor(): Int {
        return backgroundFixColor
    }

    fun setBackgroundFixColor(backgroundFixColor: Int) {
        this.backgroundFixColor = backgroundFixColor
        updateColors()
    }

    fun getPieIndex(): Int {
        return pieIndex
    }

    fun setPieIndex(pieIndex: Int) {
        this.pieIndex = pieIndex
        updateColors()
    }

    override fun onThemeChanged(isNightMode: Boolean) {
        updateColors()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        updateRects()
        // The corner radius defaults to the shorter side divided by 3.1, about 3.87 px for a 12 px
        // thick bar; a positive radius attribute replaces it.
        var r =
            backgroundRect.height().coerceAtMost(backgroundRect.width()) / 3.1f
        if (radius > 0) {
            r = radius.toFloat()
        }
        canvas.drawRoundRect(backgroundRect, r, r, backgroundPaint)
        // When the exact progress is narrower than both rounded ends, the fill is clipped to it.
        // In the width 300 example, progress 2 gives a clip width of 6, below twice 3.87, so only
        // a 6 px slice of the 12 px pill shows. noClip turns this off.
        if (clipRect.width() < 2 * r && progressRect.width() > 0 && !noClip) {
            canvas.clipRect(clipRect)
        }
        canvas.drawRoundRect(progressRect, r, r, paint)
    }
}
