/*
 * Shows the image drawable as a circle. The drawable is rasterized, trimmed by the border
 * attribute on each edge, cropped to a centered square and set as a clamped BitmapShader scaled to
 * the diameter, which is the smaller of width and height. onDraw fills a circle of that diameter
 * with the shader paint. The bitmap is rebuilt lazily in onDraw, only when the drawable differs
 * from the last one seen, and the shader is rescaled on size changes. setGray puts a
 * zero-saturation filter on the same paint.
 */
package com.caldazo.walkr.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView

import com.caldazo.floating.clock.timer.R.styleable as StyleableRes

class CircleImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {
    private var circleBitmap: Bitmap? = null
    private var lastDrawable: Drawable? = null
    private var paint: Paint = Paint()
    private var borderWidth = 0
    private var diameter = 0

    /**
     * Takes the central square whose side is the shorter dimension, e.g. 300×200 gives a 200×200
     * crop starting at x=50. It returns null for an empty bitmap or when createBitmap throws.
     */
    private fun cropToSquare(bitmap: Bitmap): Bitmap? {
        if (bitmap.width == 0 || bitmap.height == 0) {
            return null
        }
        var squaredBitmap: Bitmap? = null
        try {
            squaredBitmap = if (bitmap.width >= bitmap.height) {
                Bitmap.createBitmap(
                        bitmap,
                        bitmap.width / 2 - bitmap.height / 2,
                        0,
                        bitmap.height,
                        bitmap.height
                )
            } else {
                Bitmap.createBitmap(
                        bitmap,
                        0,
                        bitmap.height / 2 - bitmap.width / 2,
                        bitmap.width,
                        bitmap.width
                )
            }
        } catch (ignored: Exception) {}
        return squaredBitmap
    }

    /**
     * Draws the drawable at its intrinsic size and, if borderWidth is non-zero, cuts that many
     * pixels off each edge, e.g. 100×100 with border 5 gives 90×90. It returns null for a null
     * drawable, a non-positive intrinsic size or an out-of-memory failure.
     */
    private fun drawableToBitmap(drawable: Drawable?): Bitmap? {
        if (drawable == null) {
            return null
        }
        val width = drawable.intrinsicWidth
        val height = drawable.intrinsicHeight
        if (width <= 0 || height <= 0) {
            return null
        }
        var bitmap: Bitmap? = null
        try {
            val fullBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(fullBitmap)
            drawable.setBounds(0, 0, width, height)
            drawable.draw(canvas)
            bitmap = if (borderWidth == 0) {
                fullBitmap
            } else {
                Bitmap.createBitmap(fullBitmap,
                        borderWidth,
                        borderWidth,
                        width - borderWidth * 2,
                        height - borderWidth * 2,
                        null,
                        false)
            }
        } catch (ignored: OutOfMemoryError) { }
        return bitmap
    }

    private fun refreshBitmap() {
        val currentDrawable = drawable
        // Uses ==, so setting the same drawable object again keeps the cached bitmap.
        if (lastDrawable == currentDrawable) {
            return
        }
        lastDrawable = currentDrawable
        circleBitmap = drawableToBitmap(currentDrawable)
        updateShader()
    }

    private fun measureHeight(measureSpec: Int): Int {
        val specMode = MeasureSpec.getMode(measureSpec)
        var specSize = MeasureSpec.getSize(measureSpec)
        if (specMode != MeasureSpec.AT_MOST && specMode != MeasureSpec.EXACTLY) {
            specSize = diameter
        }
        // Height adds 2 px to the spec size, or to diameter when the mode is UNSPECIFIED.
        return specSize + 2
    }

    private fun measureWidth(measureSpec: Int): Int {
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        // UNSPECIFIED falls back to diameter, which stays 0 until onSizeChanged or onDraw sets it.
        return if (specMode != MeasureSpec.AT_MOST && specMode != MeasureSpec.EXACTLY) {
            diameter
        } else specSize
    }

    private fun updateShader() {
        val sourceBitmap = circleBitmap ?: return
        // circleBitmap is overwritten with its square crop, so calling this again from
        // onSizeChanged crops an already-square bitmap and leaves its size unchanged.
        circleBitmap = cropToSquare(sourceBitmap)?: return
        val bitmapShader =
            BitmapShader(circleBitmap!!, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val matrix = Matrix()
        // The scale maps the square bitmap onto the diameter, e.g. a 200 px bitmap with diameter
        // 100 gives 0.5 on both axes.
        val wScale = diameter.toFloat() / circleBitmap!!.width
        val hScale = diameter.toFloat() / circleBitmap!!.height
        matrix.setScale(wScale, hScale)
        bitmapShader.setLocalMatrix(matrix)
        paint.shader = bitmapShader
    }

    override fun getScaleType(): ScaleType {
        return SCALE_TYPE
    }

    override fun onDraw(canvas: Canvas) {
        refreshBitmap()
        if (circleBitmap == null) {
            return
        }

        // Diameter is recomputed on every draw outside edit mode, but the shader is rescaled only
        // in updateShader.
        if (!isInEditMode) {
            diameter = width
            if (height < diameter) {
                diameter = height
            }
        }
        val radius = (diameter / 2).toFloat()
        // The circle is centered at (radius, radius), so in a view that is not square it sits
        // against the top-left.
        canvas.drawCircle(radius, radius, radius, paint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        diameter = w
        if (h < diameter) {
            diameter = h
        }
        if (null != circleBitmap) {
            updateShader()
        }
    }

    fun setGray(gray: Boolean) {
        var filter: ColorMatrixColorFilter? = null
        if (gray) {
            val cMatrix = ColorMatrix()
            cMatrix.setSaturation(0F)
            filter = ColorMatrixColorFilter(cMatrix)
        }
        // onDraw paints the circle with the shader paint, so the filter goes on that paint.
        paint.colorFilter = filter
        invalidate()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        // The redraw runs onDraw, where refreshBitmap picks up the new drawable.
        invalidate()
    }

    override fun setImageResource(@DrawableRes resId: Int) {
        super.setImageResource(resId)
        invalidate()
    }

    init {
        val typedArray = context.obtainStyledAttributes(attrs, StyleableRes.circleImageView)
        borderWidth = typedArray.getDimensionPixelOffset(StyleableRes.circleImageView_border, 0)
        typedArray.recycle()
        paint.isAntiAlias = true
    }

    companion object {
        /**
         * getScaleType always reports this value.
         */
        private val SCALE_TYPE = ImageView.ScaleType.CENTER_CROP
    }
}
