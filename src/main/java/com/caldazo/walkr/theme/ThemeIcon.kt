/*
 * Shows a drawable resource tinted with a theme or fixed color, and re-tints it on theme changes.
 * Every setter stores its value and calls updateImage. That method clears the image when there is
 * no resource, and shows the raw resource when color mode is -1. Otherwise it decodes the resource
 * into a bitmap, recolors it with a lighting filter and caches the result per tint color. A cached
 * entry is reused only if it was built from the same resource.
 */
package com.caldazo.walkr.theme

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.util.SparseArray
import androidx.appcompat.widget.AppCompatImageView
import com.caldazo.floating.clock.timer.R.styleable as Styleables

open class ThemeIcon @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), ThemeManager.ThemeChangeListener {

    private var pie: Int = 0
    private var fixedColor: Int = -1024
    private var resId: Int = 0
    private var colorMode: Int = 0
    private var paint: Paint? = null
    // tinted drawables keyed by tint color
    private val iconCache = SparseArray<CachedIcon>()

    init {
        ThemeManager.addListener(this)
        context.obtainStyledAttributes(attrs, Styleables.ThemeIcon).apply {
            setColorMode(getInteger(Styleables.ThemeIcon_colorMode, 5))
            setFixedColor(getColor(Styleables.ThemeIcon_fixedColor, -1024))
            // imageResId is set last, so resId is still 0 during the two earlier updateImage
            // calls; they only clear the image and no bitmap is decoded early.
            imageResId = getResourceId(Styleables.ThemeIcon_imageResId, 0)
            recycle()
        }
    }

    /**
     * One Paint is created lazily and reused; its filter and alpha are overwritten for each tint.
     */
    private fun getPaint(): Paint = paint ?: Paint().also {
        it.isAntiAlias = true
        it.isFilterBitmap = true
        it.isDither = true
        paint = it
    }

    private fun decodeBitmap(resources: Resources, id: Int): Bitmap? {
        return try {
            // Any Throwable, including OutOfMemoryError, becomes null. BitmapFactory also returns
            // null for resources it cannot decode, such as vector XML.
            BitmapFactory.decodeResource(resources, id)
        } catch (_: Throwable) {
            null
        }
    }

    private fun createTintedBitmap(resId: Int, tintColor: Int): Bitmap? {
        var tinted: Bitmap? = null
        val source = decodeBitmap(resources, resId)
        if (source != null && source.width > 0 && source.height > 0) {
            try {
                tinted = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(tinted!!)
                val paint = getPaint()
                // The filter multiplies each channel by the tint's RGB and adds nothing, so white
                // pixels become the tint and black stays black. The filter ignores the tint's
                // alpha, which the next line applies: tint 0x80FF0000 draws white pixels as red at
                // half opacity.
                paint.colorFilter = LightingColorFilter(tintColor, 0)
                paint.alpha = Color.alpha(tintColor)
                canvas.drawBitmap(source, 0.0f, 0.0f, paint)
            } catch (_: Throwable) {
            }
        }
        // Null when decoding fails or the source has no size.
        return tinted
    }

    private fun updateImage() {
        if (resId == 0) {
            setImageDrawable(null)
        } else if (colorMode == -1) {
            setImageResource(resId)
        } else {
            // pie goes to resolveColor along with the mode, and a fixed color overrides the
            // result.
            var cachedColor: Int = ThemeManager.resolveColor(colorMode, pie)
            if (fixedColor != -1024) {
                cachedColor = fixedColor
            }

            // Each color holds one entry, so switching resources under the same color decodes
            // again and replaces that entry.
            val cache = iconCache.get(cachedColor)
            if (cache != null && cache.resId == resId) {
                setImageDrawable(cache.getDrawable())
            } else {
                val bitmap = createTintedBitmap(resId, cachedColor)
                // When tinting yields null, the image shown before stays and nothing is cached.
                if (bitmap != null) {
                    val bitmapDrawable = BitmapDrawable(resources, bitmap)
                    setImageDrawable(bitmapDrawable)
                    iconCache.put(cachedColor, CachedIcon(resId, cachedColor, bitmapDrawable))
                }
            }
        }
    }

    private class CachedIcon internal constructor(
        val resId: Int,
        private val key: Int,
        private val drawable: BitmapDrawable
    ) {
        fun getDrawable() = drawable
    }

    var imageResId: Int
        get() = resId
        set(value) {
            resId = value
            updateImage()
        }

    fun getColorMode(): Int = colorMode

    fun setColorMode(type: Int) {
        colorMode = type
        updateImage()
    }

    fun getPieIndex(): Int = pie

    fun setPieIndex(pieIndex: Int) {
        pie = pieIndex
        updateImage()
    }

    fun getFixedColor(): Int = fixedColor

    fun setFixedColor(fixedColor: Int) {
        this.fixedColor = fixedColor
        updateImage()
    }

    override fun onThemeChanged(isDarkMode: Boolean) {
        updateImage()
    }
}
