/*
 * Draws a RelativeLayout background with one pair of rounded corners and a shadow, leaving an
 * edgeInset strip for that shadow. position chooses top or bottom corners and also the side of the
 * strip, both in the drawable bounds and in the view padding. refresh builds a new ShadowDrawable
 * and sets padding; it runs after construction, on fixed color changes, on theme changes and on
 * resizes. Only the two fixed colors can be changed after construction.
 */
package com.caldazo.walkr.theme

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.graphics.drawable.shapes.Shape
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.caldazo.walkr.util.AppUtils
import com.caldazo.floating.clock.timer.R.color as ColorRes
import com.caldazo.floating.clock.timer.R.dimen as DimenRes
import com.caldazo.floating.clock.timer.R.styleable as StyleableRes

class ThemeCornerShadowLayout : RelativeLayout, ThemeManager.ThemeChangeListener {

    private var cornerRadius: Int = 0

    private var colorMode = 0

    // 0: rounded corners at the bottom, otherwise at the top
    private var position = 0

    var fixedColor = 0xFFFFFC00.toInt()
        set(value) {
            field = value
            refresh()
        }

    var fixedNightColor = 0xFFFFFC00.toInt()
        set(value) {
            field = value
            refresh()
        }

    private var shadowColor = 0

    private var edgeInset: Int = 0

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        ThemeManager.addListener(this)
        applyAttributes(context, attrs)
    }

    private fun createDrawable(): Drawable {
        val radii: FloatArray
        if (position == 0) {
            // Radii pairs run top-left, top-right, bottom-right, bottom-left, so position 0 sets
            // only the last four values, the bottom corners.
            radii = floatArrayOf(0f, 0f, 0f, 0f, cornerRadius.toFloat(), cornerRadius.toFloat(), cornerRadius.toFloat(), cornerRadius.toFloat())
        } else {
            radii = floatArrayOf(cornerRadius.toFloat(), cornerRadius.toFloat(), cornerRadius.toFloat(), cornerRadius.toFloat(), 0f, 0f, 0f, 0f)
        }
        val rect = RectF(0f, 0f, width.toFloat(), (height - edgeInset).toFloat())
        val drawable = ShadowDrawable(RoundRectShape(radii, rect, radii))

        StateListDrawable().addState(IntArray(0), drawable)
        return drawable
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, StyleableRes.ThemeCornerShadowLayout)
        cornerRadius = a.getDimensionPixelSize(StyleableRes.ThemeCornerShadowLayout_cornerRadius, context.resources.getDimensionPixelOffset(DimenRes.corner_radius))
        colorMode = a.getInteger(StyleableRes.ThemeCornerShadowLayout_colorMode, 0)
        // position defaults to 1, top corners, and shadowColor to -1, which makes getShadowColor
        // pick a color resource.
        position = a.getInteger(StyleableRes.ThemeCornerShadowLayout_position, 1)
        shadowColor = a.getColor(StyleableRes.ThemeCornerShadowLayout_shadowColor, -1)
        fixedColor = a.getColor(StyleableRes.ThemeCornerShadowLayout_fixedColor, 0xFFFFFC00.toInt())
        fixedNightColor = a.getColor(StyleableRes.ThemeCornerShadowLayout_fixedNightColor, 0xFFFFFC00.toInt())
        a.recycle()

        // The fixedColor setters above have already refreshed with an inset of 0; the refresh
        // below applies the real edgeInset.
        edgeInset = context.resources.getDimensionPixelOffset(DimenRes.shadow_radius)
        refresh()
    }

    private fun refresh() {
        background = createDrawable()
        // The padded strip is the same edgeInset band that ShadowDrawable.draw leaves outside its
        // bounds, so children do not overlap the shadow.
        if (position == 0) {
            setPadding(0, 0, 0, edgeInset)
        } else {
            setPadding(0, edgeInset, 0, 0)
        }
    }

    private fun getShadowColor(): Int {
        // An explicit shadowColor attribute wins; otherwise the dark resource is used only for
        // top-cornered layouts in dark mode, and the light one in every other case.
        return if (shadowColor != -1) {
            shadowColor
        } else if (position == 0 || !ThemeManager.isDarkMode) {
            context.resources.getColor(ColorRes.shadow_color)
        } else {
            context.resources.getColor(ColorRes.shadow_color_dark)
        }
    }

    override fun onThemeChanged(isDark: Boolean) {
        refresh()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        refresh()
    }

    private inner class ShadowDrawable(shape: Shape) : ShapeDrawable(shape) {
        init {
            // shadow layers need software rendering before API 28
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                this@ThemeCornerShadowLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            }
            paint.color = AppUtils.resolveColor(fixedColor, fixedNightColor, colorMode, 0)
            // The blur radius equals edgeInset, the width of the strip left for the shadow.
            paint.setShadowLayer(edgeInset.toFloat(), 0f, 0f, getShadowColor())
            paint.isAntiAlias = true
        }

        override fun draw(canvas: Canvas) {
            // Bounds are reset on every draw from the current size: with height 120 and edgeInset
            // 8, position 0 covers 0 to 112 and position 1 covers 8 to 120, leaving the 8 px strip
            // for the shadow.
            bounds = if (position == 0) {
                Rect(0, 0, width, height - edgeInset)
            } else {
                Rect(0, edgeInset, width, height)
            }
            super.draw(canvas)
        }
    }
}
