/*
 * Clips the drawn image to a rounded rectangle that is rebuilt from the current size on every
 * draw. It uses one uniform radius unless any per-corner radius is set, in which case the four
 * corners are used. Radii and a grayscale flag come from XML attributes. setRadius changes the
 * uniform radius later and triggers a redraw. The view uses a software layer so that the path clip
 * is applied in software rendering.
 */
package com.caldazo.walkr.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.caldazo.floating.clock.timer.R.styleable as StyleableRes

class RoundImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = -1) : AppCompatImageView(context, attrs, defStyle) {

    private var radius = 0f
    private var topLeftRadius = 0
    private var topRightRadius = 0
    private var bottomLeftRadius = 0
    private var bottomRightRadius = 0

    private val bounds = RectF()
    private val clipPath = Path()

    private fun updateClipPath(viewWidth: Int, viewHeight: Int) {
        clipPath.reset()
        bounds.left = 0f
        bounds.top = 0f
        bounds.right = viewWidth.toFloat()
        bounds.bottom = viewHeight.toFloat()
        // The uniform radius is used only when all four corner radii are 0; a single nonzero
        // corner switches to per-corner mode, and any unset corners stay square.
        if (topLeftRadius == 0 && topRightRadius == 0 && bottomLeftRadius == 0 && bottomRightRadius == 0) {
            clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW)
        } else {
            // Pairs are x/y radii in the order top-left, top-right, bottom-right, bottom-left.
            val radius = floatArrayOf(topLeftRadius.toFloat(), topLeftRadius.toFloat(), topRightRadius.toFloat(), topRightRadius.toFloat(), bottomRightRadius.toFloat(), bottomRightRadius.toFloat(), bottomLeftRadius.toFloat(), bottomLeftRadius.toFloat())
            clipPath.addRoundRect(bounds, radius, Path.Direction.CW)
        }
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, StyleableRes.RoundImageView)
        // Defaults to -1f when the attribute is absent.
        radius = typedArray.getDimension(StyleableRes.RoundImageView_radius, -1f)
        topLeftRadius = typedArray.getDimensionPixelOffset(StyleableRes.RoundImageView_topLeftRadius, 0)
        topRightRadius = typedArray.getDimensionPixelOffset(StyleableRes.RoundImageView_topRightRadius, 0)
        bottomLeftRadius = typedArray.getDimensionPixelOffset(StyleableRes.RoundImageView_bottomLeftRadius, 0)
        bottomRightRadius = typedArray.getDimensionPixelOffset(StyleableRes.RoundImageView_bottomRightRadius, 0)
        // The grayscale filter is applied while the attributes are still being read, before the
        // layer type is set.
        setGray(typedArray.getBoolean(StyleableRes.RoundImageView_gray, false))
        typedArray.recycle()
    }

    init {
        readAttributes(context, attrs)
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    override fun onDraw(canvas: Canvas) {
        // Rebuilding here means size changes are picked up without any onSizeChanged handling.
        updateClipPath(width, height)
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
    }

    fun setGray(gray: Boolean) {
        var filter: ColorMatrixColorFilter? = null
        if (gray) {
            val cm = ColorMatrix()
            // Saturation 0 drops all color; passing false sets the filter back to null.
            cm.setSaturation(0f)
            filter = ColorMatrixColorFilter(cm)
        }
        colorFilter = filter
    }

    fun setRadius(radius: Float) {
        // Only affects drawing while all per-corner radii are 0.
        this.radius = radius
        invalidate()
    }
}
