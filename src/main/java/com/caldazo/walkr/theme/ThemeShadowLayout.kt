/*
 * A RelativeLayout that paints a solid rectangle with a soft shadow along one side, and pads that
 * side by the shadow radius so children stay clear of the shadow. applyPadding swaps in a new
 * ShadowDrawable each time. The drawable works out its paint and bounds once, when it is
 * constructed, from the layout's current fields and size. Property setters, theme changes and size
 * changes all go through applyPadding.
 */
package com.caldazo.walkr.theme

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.caldazo.walkr.util.AppUtils
import com.caldazo.floating.clock.timer.R.color as ColorRes

class ThemeShadowLayout(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs), ThemeManager.ThemeChangeListener {
    var colorMode = 0
        set(value) {
            field = value
            applyPadding()
        }
    var shadowRadius = 0
        set(value) {
            field = value
            applyPadding()
        }
    var shadowOpacity = 0
        set(value) {
            field = value
            applyPadding()
        }
    var fixedColor = 0
        set(value) {
            field = value
            applyPadding()
        }
    var fixedNightColor = 0
        set(value) {
            field = value
            applyPadding()
        }

    // Side of the shadow: 0 left, 1 top, 2 right, 3 bottom
    private var shadowSide = 0

    /**
     * For example, shadowSide 0 with shadowRadius 8 gives a left padding of 8, matching a drawable
     * rect that starts at x 8.
     */
    private fun applyPadding() {
        background = ShadowDrawable()
        when (shadowSide) {
            0 -> setPadding(shadowRadius, 0, 0, 0)
            1 -> setPadding(0, shadowRadius, 0, 0)
            2 -> setPadding(0, 0, shadowRadius, 0)
            3 -> setPadding(0, 0, 0, shadowRadius)
        }
    }

    /**
     * Any shadowOpacity other than -1 is returned as the color itself. Otherwise, modes 0 and 1
     * use the primary shadow color and other modes use the secondary one, in its night or light
     * variant.
     */
    private fun getShadowColor(): Int {
        if (shadowOpacity != -1) {
            return shadowOpacity
        }
        val resId =
                if (colorMode == 0 || colorMode == 1)
                    if (ThemeManager.isDarkMode) ColorRes.shadowNight else ColorRes.shadowLight
                else if (ThemeManager.isDarkMode) ColorRes.shadowNightSecondary else ColorRes.shadowLightSecondary
        return resources.getColor(resId)
    }

    override fun onThemeChanged(isDark: Boolean) {
        applyPadding()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        applyPadding()
    }

    private inner class ShadowDrawable : Drawable() {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val bounds = RectF()

        private fun updateShadow() {
            val solidColor = AppUtils.resolveColor(fixedColor, fixedNightColor, colorMode)
            paint.style = Paint.Style.FILL
            paint.color = solidColor
            // With zero x and y offsets, the shadow spreads evenly around the rectangle, blurred
            // by shadowRadius.
            paint.setShadowLayer(shadowRadius.toFloat(), 0f, 0f, getShadowColor())
            when (shadowSide) {
                // For example, side 3 with height 100 and radius 8 gives bottom 92.
                0 -> bounds.set(shadowRadius.toFloat(), 0f, width.toFloat(), height.toFloat())
                1 -> bounds.set(0f, shadowRadius.toFloat(), width.toFloat(), height.toFloat())
                2 -> bounds.set(0f, 0f, (width - shadowRadius).toFloat(), height.toFloat())
                3 -> bounds.set(0f, 0f, width.toFloat(), (height - shadowRadius).toFloat())
            }
        }

        override fun draw(canvas: Canvas) {
            canvas.drawRect(bounds, paint)
        }

        override fun setAlpha(alpha: Int) {}
        override fun setColorFilter(color: ColorFilter?) {}
        override fun getOpacity(): Int {
            return 0
        }

        /**
         * This init block comes after the paint and bounds initializers, so both exist when
         * updateShadow runs.
         */
        init {
            updateShadow()
        }
    }

    companion object
}
