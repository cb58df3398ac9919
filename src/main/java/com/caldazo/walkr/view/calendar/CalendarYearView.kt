/*
 * Draws a year picker: a four-by-three grid of twelve consecutive years with the current year
 * filled in the theme color, above a bottom row of two arrow cells, a today label and a filled
 * done label. The init block computes density-scaled sizes, texts, bitmaps and paints, applies
 * theme colors and registers for theme changes, and onThemeChanged later recolors and redraws.
 * onDraw recomputes every rectangle from the current size on each pass. Each of the four bottom
 * cells is one cellWidth wide, so they line up under the grid columns.
 */
package com.caldazo.walkr.view.calendar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.LightingColorFilter
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import com.caldazo.floating.clock.timer.R
import com.caldazo.walkr.theme.ThemeManager
import com.caldazo.walkr.util.DateUtils
import java.util.Calendar

class CalendarYearView(context: Context) : View(context), ThemeManager.ThemeChangeListener {
  private var cellHeight = 0f
  private var gap = 0f
  private var cornerRadius = 0f
  private var iconSize = 0f
  private lateinit var cellRects: ArrayList<RectF>
  private lateinit var leftRect: RectF
  private lateinit var centerRect: RectF
  private lateinit var rightRect: RectF
  private lateinit var iconRect: RectF
  private lateinit var barRect: RectF
  private lateinit var cellPaint: Paint
  private lateinit var textPaint: Paint
  private lateinit var selectedPaint: Paint
  private lateinit var selectedTextPaint: Paint
  private lateinit var iconPaint: Paint
  private lateinit var leftIcon: Bitmap
  private lateinit var rightIcon: Bitmap
  private lateinit var centerText: String
  private lateinit var rightText: String

  private var startYear = 0
  /**
   * Compared against each cell's year in onDraw; it starts equal to startYear.
   */
  private var selectedYear = 0

  var listener: CalendarListener? = null

  init {
    val density = resources.displayMetrics.density
    cellHeight = 40 * density
    gap = 8 * density
    cornerRadius = 8 * density
    iconSize = 16 * density
    cellRects = ArrayList((0 until 12).map { RectF() })
    // Twelve years around the current one, which is selected.
    startYear = Calendar.getInstance().get(Calendar.YEAR)
    selectedYear = startYear
    leftRect = RectF()
    centerRect = RectF()
    rightRect = RectF()
    iconRect = RectF()
    barRect = RectF()
    centerText = context.getString(R.string.calendar_today)
    rightText = context.getString(R.string.calendar_done)
    cellPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    textPaint = labelPaint(14f)
    selectedTextPaint = Paint(textPaint)
    iconPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    leftIcon = BitmapFactory.decodeResource(resources, R.drawable.arrow_left)
    rightIcon = BitmapFactory.decodeResource(resources, R.drawable.arrow_right)
    applyTheme()
    ThemeManager.addListener(this)
  }

  private fun applyTheme() {
    cellPaint.color = ThemeManager.secondaryTextColor
    selectedPaint.color = ThemeManager.themeColor
    textPaint.color = ThemeManager.accentColor
    selectedTextPaint.color = ThemeManager.primaryTextColor
    // Multiplies the arrow bitmaps' RGB by the accent color with nothing added, tinting white
    // areas to the accent.
    iconPaint.colorFilter = LightingColorFilter(ThemeManager.accentColor, 0)
  }

  override fun onThemeChanged(darkMode: Boolean) {
    applyTheme()
    invalidate()
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    // Width minus three gaps split four ways; the grid and the bottom row both use it.
    val cellWidth = (width - gap * 3) / 4

    for (y in 0 until 3) {
      for (x in 0 until 4) {
        val index = y * 4 + x
        val rect = cellRects[index]
        rect.top = y * (cellHeight + gap)
        rect.bottom = rect.top + cellHeight
        rect.left = x * (gap + cellWidth)
        rect.right = rect.left + cellWidth
        // With startYear Y, index 0 shows Y - 6, index 6 (row 1, column 2) shows Y, and index 11
        // shows Y + 5.
        val label = (startYear - 6 + index).toString()
        val paint: Paint
        // The selection test uses the same expression as the label, so the highlight follows
        // whichever cell shows selectedYear, and no cell is filled if it falls outside the twelve.
        if (selectedYear == startYear - 6 + index) {
          canvas.drawRoundRect(rect, cornerRadius, cornerRadius, selectedPaint)
          paint = selectedTextPaint
        } else {
          canvas.drawRoundRect(rect, cornerRadius, cornerRadius, cellPaint)
          paint = textPaint
        }
        canvas.drawText(label, rect.left + cellWidth / 2, rect.top + cellHeight * 0.6f, paint)
      }
    }

    barRect.left = 0f
    barRect.bottom = height.toFloat()
    barRect.top = (barRect.bottom - cellHeight)
    // One cellWidth wide, so the first arrow sits under the first grid column.
    barRect.right = cellWidth
    canvas.drawRoundRect(barRect, cornerRadius, cornerRadius, cellPaint)

    iconRect.left = barRect.left + (barRect.width() - iconSize) / 2
    iconRect.right = iconRect.left + iconSize
    iconRect.top = barRect.top + (barRect.height() - iconSize) / 2
    iconRect.bottom = iconRect.top + iconSize
    canvas.drawBitmap(leftIcon, null, iconRect, iconPaint)

    leftRect.left = barRect.right + gap
    leftRect.bottom = height.toFloat()
    leftRect.top = (leftRect.bottom - cellHeight)
    leftRect.right = leftRect.left + cellWidth
    canvas.drawRoundRect(leftRect, cornerRadius, cornerRadius, cellPaint)

    // iconRect is shared and is recomputed here to centre the second arrow in leftRect after the
    // first was drawn.
    iconRect.left = leftRect.left + (leftRect.width() - iconSize) / 2
    iconRect.right = iconRect.left + iconSize
    iconRect.top = leftRect.top + (leftRect.height() - iconSize) / 2
    iconRect.bottom = iconRect.top + iconSize
    canvas.drawBitmap(rightIcon, null, iconRect, iconPaint)

    centerRect.left = leftRect.right + gap
    centerRect.top = height.toFloat() - cellHeight
    centerRect.right = centerRect.left + cellWidth
    centerRect.bottom = height.toFloat()
    canvas.drawRoundRect(centerRect, cornerRadius, cornerRadius, cellPaint)
    canvas.drawText(centerText, centerRect.left + centerRect.width() / 2, centerRect.top + cellHeight * 0.6f, textPaint)

    // Starting at 3 * (cellWidth + gap) and filling to the full width, this cell is exactly one
    // cellWidth wide, matching the fourth column.
    rightRect.left = centerRect.right + gap
    rightRect.top = height.toFloat() - cellHeight
    rightRect.right = width.toFloat()
    rightRect.bottom = height.toFloat()
    canvas.drawRoundRect(rightRect, cornerRadius, cornerRadius, selectedPaint)
    canvas.drawText(rightText, rightRect.left + rightRect.width() / 2, rightRect.top + cellHeight * 0.6f, selectedTextPaint)
  }
}
