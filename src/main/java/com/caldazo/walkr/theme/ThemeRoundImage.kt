/*
 * An image view built on ThemeIcon whose drawing is clipped to a rounded rectangle that fills the
 * view. Corner radii are read once in the constructor. onSizeChanged rebuilds the clip path for
 * the new size, and onDraw clips the canvas to it before the parent draws.
 */
package com.caldazo.walkr.theme

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import com.caldazo.floating.clock.timer.R.styleable as StyleableRes

class ThemeRoundImage : ThemeIcon {
    private var cornerRadius = 0f
    private var topLeftRadius = 0
    private var topRightRadius = 0
    private var bottomLeftRadius = 0
    private var bottomRightRadius = 0
    private lateinit var rect: RectF
    private lateinit var path: Path

    /**
     * initShape must run before any onSizeChanged or onDraw, since both use the lateinit rect and
     * path.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = -1) : super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs)
        initShape()
    }

    private fun initShape() {
        rect = RectF()
        path = Path()
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, StyleableRes.ThemeRoundImage)
        // cornerRadius stays -1 when the radius attribute is absent, and per-corner values default
        // to 0.
        cornerRadius = a.getDimension(StyleableRes.ThemeRoundImage_radius, -1f)
        topLeftRadius = a.getDimensionPixelOffset(StyleableRes.ThemeRoundImage_topLeftRadius, 0)
        topRightRadius = a.getDimensionPixelOffset(StyleableRes.ThemeRoundImage_topRightRadius, 0)
        bottomLeftRadius = a.getDimensionPixelOffset(StyleableRes.ThemeRoundImage_bottomLeftRadius, 0)
        bottomRightRadius = a.getDimensionPixelOffset(StyleableRes.ThemeRoundImage_bottomRightRadius, 0)
        a.recycle()
    }

    private fun updatePath(w: Int, h: Int) {
        rect.left = 0f
        rect.top = 0f
        rect.right = w.toFloat()
        rect.bottom = h.toFloat()
        // The same rect and path objects are reused, so the path is reset before the new shape is
        // added.
        path.reset()
        // Without per-corner radii the single corner radius is used
        if (topLeftRadius == 0 && topRightRadius == 0 && bottomLeftRadius == 0 && bottomRightRadius == 0) {
            path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW)
        } else {
            // Radii are x,y pairs in top-left, top-right, bottom-right, bottom-left order; for
            // example, topLeftRadius 10 with the others 0 rounds only the top-left corner.
            val radii = floatArrayOf(
                topLeftRadius.toFloat(), topLeftRadius.toFloat(),
                topRightRadius.toFloat(), topRightRadius.toFloat(),
                bottomRightRadius.toFloat(), bottomRightRadius.toFloat(),
                bottomLeftRadius.toFloat(), bottomLeftRadius.toFloat()
            )
            path.addRoundRect(rect, radii, Path.Direction.CW)
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Clipping before super.onDraw confines everything the parent draws to the path.
        canvas.clipPath(path)
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updatePath(w, h)
    }
}
