/*
 * Draws a rounded, shadowed card behind a RelativeLayout's children in theme-driven colors. Each
 * public setter, each theme change and each size change calls refresh, which installs a new
 * CardDrawable and insets the children by shadowRadius plus padding. CardDrawable reads the outer
 * fields only once, while it is built, so a field change takes effect only through refresh. The
 * constructor registers the view with ThemeManager before reading attributes.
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
import com.caldazo.floating.clock.timer.R.dimen as DimenRes
import com.caldazo.floating.clock.timer.R.styleable as StyleableRes

open class ThemeCardLayout : RelativeLayout, ThemeManager.ThemeChangeListener {
    open var colorMode = 0
        set(value) {
            field = value
            refresh()
        }

    var cornerRadius = 0
        set(value) {
            field = value
            refresh()
        }

    var shadowRadius = 0
        set(value) {
            field = value
            refresh()
        }

    private var padding = 0

    var shadowOpacity = 0
        set(value) {
            field = value
            refresh()
        }

    // 0xFFFFFC00 (-1024) marks "no fixed color"
    var fixedColor = 0xFFFFFC00.toInt()
        set(value) {
            field = value
            refresh()
        }

    var fixedNightColor = 0
        set(value) {
            field = value
            refresh()
        }

    var pieIndex = 0
        set(value) {
            field = value
            refresh()
        }

    var shadowColorful = false
        set(value) {
            field = value
            refresh()
        }
    /**
     * A shadowOpacity of -1, the attribute default, falls back to ThemeManager.backgroundColor;
     * any other value is used directly as the shadow color.
     */
    private val shadowColor: Int
        get() = if (shadowOpacity == -1) ThemeManager.backgroundColor else shadowOpacity

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        ThemeManager.addListener(this)
        applyAttributes(context, attrs)
    }

    /**
     * Each setter called here runs refresh while later fields still hold defaults; the final
     * refresh runs after padding, which has no setter, is loaded, so the last drawable and padding
     * reflect every attribute.
     */
    open fun applyAttributes(context: Context, attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, StyleableRes.ThemeCardLayout)
        colorMode = a.getInteger(StyleableRes.ThemeCardLayout_colorMode, 0)
        cornerRadius = a.getDimensionPixelOffset(StyleableRes.ThemeCardLayout_cornerRadius, context.resources.getDimensionPixelOffset(DimenRes.card_corner_radius))
        shadowRadius = a.getDimensionPixelOffset(StyleableRes.ThemeCardLayout_shadowRadius, context.resources.getDimensionPixelOffset(DimenRes.shadow_radius))
        padding = a.getDimensionPixelOffset(StyleableRes.ThemeCardLayout_padding, 0)

        shadowOpacity = a.getColor(StyleableRes.ThemeCardLayout_shadowOpacity, -1)

        shadowColorful = a.getBoolean(StyleableRes.ThemeCardLayout_shadowColorful, false)

        fixedColor = a.getColor(StyleableRes.ThemeCardLayout_fixedColor, 0xFFFFFC00.toInt())
        fixedNightColor = a.getColor(StyleableRes.ThemeCardLayout_fixedNightColor, 0xFFFFFC00.toInt())
        a.recycle()
        refresh()
    }

    fun refresh() {
        background = CardDrawable()
        // Children are inset by shadowRadius + padding on each side, e.g. 8 and 4 give 12 px,
        // which keeps them clear of the shadow band around the card.
        setPadding(shadowRadius + padding, shadowRadius + padding, shadowRadius + padding, shadowRadius + padding)
    }

    override fun onThemeChanged(isDark: Boolean) {
        refresh()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        refresh()
    }

    private inner class CardDrawable : Drawable() {
        private var paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val rect = RectF()

        init {
            updatePaint()
        }

        private fun updatePaint() {
            val color = AppUtils.resolveColor(fixedColor, fixedNightColor, colorMode, pieIndex)
            paint.style = Paint.Style.FILL
            paint.color = color
            // A colorful shadow uses the fill color at half alpha; otherwise shadowColor is used.
            if (shadowColorful) {
                paint.setShadowLayer(shadowRadius.toFloat(), 0f, 0f, AppUtils.withAlpha(color, 0.5f))
            } else {
                paint.setShadowLayer(shadowRadius.toFloat(), 0f, 0f, shadowColor)
            }
            // The card is inset by shadowRadius on every edge so the blur fits inside the view:
            // width 100, height 60 and shadowRadius 8 give (8, 8, 92, 52). Width and height are 0
            // before layout, and onSizeChanged then rebuilds the drawable.
            rect.set(shadowRadius.toFloat(), shadowRadius.toFloat(), (width - shadowRadius).toFloat(), (height - shadowRadius).toFloat())
        }

        override fun draw(canvas: Canvas) {
            canvas.drawRoundRect(rect, cornerRadius.toFloat(), cornerRadius.toFloat(), paint)
        }

        /**
         * Alpha and color filter requests are ignored; the look comes only from updatePaint.
         */
        override fun setAlpha(alpha: Int) {}

        override fun setColorFilter(colorFilter: ColorFilter?) {}

        override fun getOpacity(): Int = 0
    }
}
