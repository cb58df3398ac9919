/*
 * Gives a RelativeLayout a background with four separately rounded corners in a theme-resolved
 * color, optionally inset by padding and surrounded by a shadow. refresh rebuilds the drawable and
 * reapplies padding on each setter, theme change and size change. With zero padding a plain
 * RoundRectShape is used; otherwise the private CornerShape draws a fixed path with its own
 * shadowed paint.
 */
package com.caldazo.walkr.theme

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.graphics.drawable.shapes.Shape
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.caldazo.walkr.util.AppUtils
import com.caldazo.floating.clock.timer.R.styleable as StyleableRes

class ThemeCornerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), ThemeManager.ThemeChangeListener {
    private var radiusTopLeft: Int = 0
    private var radiusTopRight: Int = 0
    private var radiusBottomLeft: Int = 0
    private var radiusBottomRight: Int = 0

    private var padding: Int = 0

    var colorMode = 0
        set(value) {
            field = value
            refresh()
        }

    var fixedColor = 0xFFFFFC00.toInt()
        set(value) {
            field = value
            refresh()
        }

    var shadowOpacity = -1
        set(value) {
            field = value
            refresh()
        }

    /**
     * applyAttributes goes through the setters, which refresh before the radii and padding are
     * read; the refresh after it is the first one that uses every attribute.
     */
    init {
        ThemeManager.addListener(this)
        applyAttributes(context, attrs)
        refresh()
    }

    private fun createDrawable(): Drawable {
        val tl = radiusTopLeft.toFloat()
        val tr = radiusTopRight.toFloat()
        val bl = radiusBottomLeft.toFloat()
        val br = radiusBottomRight.toFloat()
        // RoundRectShape and Path.addRoundRect take radii as x,y pairs in the order top-left,
        // top-right, bottom-right, bottom-left, so each corner's value appears twice.
        val radii = floatArrayOf(tl, tl, tr, tr, br, br, bl, bl)

        // Only fixedColor varies here; the night color argument is always the no-fixed-color value
        // and the last argument is 0.
        val color = AppUtils.resolveColor(fixedColor, 0xFFFFFC00.toInt(), colorMode, 0)

        if (padding == 0) {
            val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
            return ShapeDrawable(RoundRectShape(radii, rect, radii)).apply {
                this.paint.color = color
            }
        } else {
            // with padding, the inset area is used for the shadow
            val rect = RectF(padding.toFloat(), padding.toFloat(), (width - padding).toFloat(), (height - padding).toFloat())
            // E.g. padding 10 on a 200 x 100 view puts the card at (10, 10, 190, 90); padding is
            // also passed as the shadow blur radius, so the blur fills the inset band.
            return ShapeDrawable(CornerShape(radii, rect, padding, color, resolveShadowColor())).apply {
                this.setPadding(padding, padding, padding, padding)
            }
        }
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, StyleableRes.ThemeCornerLayout)
        colorMode = a.getInteger(StyleableRes.ThemeCornerLayout_colorMode, 0)
        fixedColor = a.getColor(StyleableRes.ThemeCornerLayout_fixedColor, 0xFFFFFC00.toInt())
        radiusTopLeft = a.getDimensionPixelOffset(StyleableRes.ThemeCornerLayout_radiusTopLeft, 0)
        radiusTopRight = a.getDimensionPixelOffset(StyleableRes.ThemeCornerLayout_radiusTopRight, 0)
        radiusBottomLeft = a.getDimensionPixelOffset(StyleableRes.ThemeCornerLayout_radiusBottomLeft, 0)
        radiusBottomRight = a.getDimensionPixelOffset(StyleableRes.ThemeCornerLayout_radiusBottomRight, 0)
        padding = a.getDimensionPixelOffset(StyleableRes.ThemeCornerLayout_padding, 0)
        // The default -1 makes resolveShadowColor fall back to ThemeManager.backgroundColor; any
        // other color is used as the shadow color.
        shadowOpacity = a.getColor(StyleableRes.ThemeCornerLayout_shadowOpacity, -1)
        a.recycle()
    }

    private fun resolveShadowColor(): Int {
        return if (shadowOpacity == -1) ThemeManager.backgroundColor else shadowOpacity
    }

    private fun refresh() {
        background = createDrawable()
        setPadding(padding, padding, padding, padding)
    }

    override fun onThemeChanged(isDark: Boolean) {
        refresh()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        refresh()
    }

    /**
     * The path is built once from the rect given at construction, so each size needs a new
     * CornerShape; draw ignores the paint passed in and uses its own shadowed paint.
     */
    private class CornerShape(radiusArr: FloatArray, private val rect: RectF, private val shadowRadius: Int, private val color: Int, private val shadowColor: Int) : Shape() {
        private val radii = radiusArr
        private val path = Path()
        private val paint = Paint()

        init {
            this.paint.color = color
            this.paint.setShadowLayer(shadowRadius.toFloat(), 0f, 0f, shadowColor)
            this.path.addRoundRect(rect, radii, Path.Direction.CCW)
        }

        override fun draw(canvas: Canvas, paint: Paint) {
            canvas.drawPath(path, this.paint)
        }
    }
}
