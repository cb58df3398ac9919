/*
 * Stateless helpers for inflation, pixel sizes, night mode, number formatting and
 * drawable-to-bitmap drawing. The many aliases each delegate to one core method, so the behaviour
 * lives in the inflate overloads, toPixelInt and dp2px.
 */
package com.caldazo.walkr.util

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Pixel sizes, layout inflation and a few small conversions shared by the views and screens.
 */
object DensityUtil {

    /**
     * Inflated with the parent's layout params but not attached to it.
     */
    fun inflate(parent: ViewGroup, @LayoutRes id: Int): View =
        LayoutInflater.from(parent.context).inflate(id, parent, false)

    /**
     * With attach true, LayoutInflater returns parent rather than the inflated view.
     */
    fun inflate(parent: ViewGroup, @LayoutRes id: Int, attach: Boolean): View =
        LayoutInflater.from(parent.context).inflate(id, parent, attach)

    /**
     * No parent, so layout_ attributes on the layout's root element are not applied.
     */
    fun inflate(context: Context, @LayoutRes id: Int): View =
        LayoutInflater.from(context).inflate(id, null, false)

    fun inflateView(context: Context, @LayoutRes id: Int): View = inflate(context, id)

    /**
     * Returns the inflated view itself, also when it is attached to parent.
     */
    fun inflateInto(parent: ViewGroup, @LayoutRes id: Int, attach: Boolean = true): View {
        // Inflated unattached and added by hand, because inflating with attach true would return
        // parent instead of the new view.
        val view = inflate(parent, id)
        if (attach) parent.addView(view)
        return view
    }

    /**
     * A pixel size, such as one from TypedValue.applyDimension, rounded to whole pixels.
     */
    fun toPixelInt(px: Float): Int = px.roundToInt()
    fun toPixel(px: Float): Int = toPixelInt(px)
    fun toPixelSize(px: Float): Int = toPixelInt(px)
    fun toPx(px: Float): Int = toPixelInt(px)
    fun toPxInt(px: Float): Int = toPixelInt(px)
    fun toInt(px: Float): Int = toPixelInt(px)
    fun round(px: Float): Int = toPixelInt(px)
    fun roundPx(px: Float): Int = toPixelInt(px)
    /**
     * Unlike the two-argument dpToPx below, this one applies no density and only rounds.
     */
    fun dpToPx(px: Float): Int = toPixelInt(px)

    /**
     * dp to whole pixels at the context's density.
     */
    fun dp2px(dp: Float, context: Context): Int = (dp * context.resources.displayMetrics.density).roundToInt()
    fun dpToPx(dp: Float, context: Context): Int = dp2px(dp, context)

    /**
     * Only the night bits of uiMode are compared, so the other mode bits don't affect the result.
     */
    fun isNightMode(context: Context): Boolean =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    fun formatNumber(number: Int): String = String.format(Locale.getDefault(), "%d", number)

    fun drawableToBitmap(drawable: Drawable): Bitmap {
        // Returns the drawable's own bitmap, not a copy, when it has one.
        if (drawable is BitmapDrawable && drawable.bitmap != null) return drawable.bitmap
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth.coerceAtLeast(1), drawable.intrinsicHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }
}
