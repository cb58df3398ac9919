/*
 * Renders one line of text into a new ARGB bitmap sized to the text. It uses the theme typeface
 * when asked to or when blur is on, and default bold otherwise.
 */
package com.caldazo.walkr.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface

import com.caldazo.walkr.theme.ThemeManager

object TextBitmapHelper {
    /**
     * Generate bitmap from text
     */
    fun createTextBitmap(context: Context, text: String, textSize: Int, textColor: Int, themeFont: Boolean): Bitmap {
        // Height is 1.15 × textSize and the baseline is 0.9 × textSize, e.g. textSize 40 gives a
        // 46 px bitmap with its baseline at y=36.
        val height: Int = (textSize * 1.15).toInt()
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = textColor
            this.textSize = textSize.toFloat()
            typeface = if (themeFont || ThemeManager.isBlurEnabled) ThemeManager.loadTypeface() else Typeface.defaultFromStyle(Typeface.BOLD)
        }
        // The measured width is truncated and then 2 dp are added.
        val width = paint.measureText(text).toInt() + DensityUtil.dp2px(2f, context)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawText(text, 0f, (textSize * 0.9).toFloat(), paint)
        return bitmap
    }
}
