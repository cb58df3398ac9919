/*
 * Draws a month picker: a four-by-three grid of the twelve short month names of the current year,
 * with the current month filled in the theme color, above a bottom row of two arrow cells, the
 * year, a today label and a filled done label. The init block fixes density-scaled sizes, labels,
 * bitmaps and paints, then applies theme colors and registers for theme changes. After that,
 * onThemeChanged recolors the paints and forces a redraw. onDraw derives every rectangle from the
 * current width and height on each pass and reuses the preallocated RectF objects.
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

class CalendarMonthView(context: Context) : View(context), ThemeManager.ThemeChangeListener {
  private var cellHeight = 0f
  private var gap = 0f
  private var cornerRadius = 0f
  private var iconSize = 0f
  private lateinit var dayLabels: ArrayList<String>
  private lateinit var cellRects: ArrayList<RectF>
  private lateinit var leftRect: RectF
  private lateinit var rightRect: RectF
  private lateinit var centerRect: RectF
  private lateinit var iconRect: RectF
  private lateinit var barRect: RectF
  private lateinit var endRect: RectF
  private lateinit var cellPaint: Paint
  private lateinit var textPaint: Paint
  private lateinit var selectedPaint: Paint
  private lateinit var selectedTextPaint: Paint
  private lateinit var iconPaint: Paint
  private lateinit var leftIcon: Bitmap
  private lateinit var rightIcon: Bitmap
  private lateinit var startText: String
  private lateinit var middleText: String
  private lateinit var endText: String

  private var selectedIndex = 0
  var monthBegin = 0

  var listener: CalendarListener? = null

  init {
    val density = resources.displayMetrics.density
    cellHeight = 40 * density
    gap = 8 * density
    cornerRadius = 8 * density
    iconSize = 16 * density
    // One reusable rectangle per month cell, rewritten in place by onDraw on every pass.
    cellRects = ArrayList((0 until 12).map { RectF() })
    // The months of the current year, with the current one selected.
    val now = Calendar.getInstance()
    // Calendar.MONTH is zero-based, so this 0 to 11 value is the same grid index y * 4 + x that
    // onDraw compares against.
    selectedIndex = now.get(Calendar.MONTH)
    // Pinning the day to the 1st stops the lenient Calendar from rolling over as the loop sets
    // each month; on the 31st, setting February would otherwise land in March and repeat a name.
    now.set(Calendar.DAY_OF_MONTH, 1)
    dayLabels = ArrayList((0 until 12).map {
      now.set(Calendar.MONTH, it)
      DateUtils.formatDate(now.time, "MMM")
    })
    leftRect = RectF()
    rightRect = RectF()
    centerRect = RectF()
    iconRect = RectF()
    barRect = RectF()
    endRect = RectF()
    // The loop left now in December of the same year, so the year is unchanged.
    startText = DateUtils.getYear(now.time).toString()
    middleText = context.getString(R.string.calendar_today)
    endText = context.getString(R.string.calendar_done)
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
    // LightingColorFilter multiplies each pixel's RGB by the accent color and adds nothing, so
    // white areas of the arrow bitmaps come out in the accent color.
    iconPaint.colorFilter = LightingColorFilter(ThemeManager.accentColor, 0)
  }

  override fun onThemeChanged(darkMode: Boolean) {
    applyTheme()
    invalidate()
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    // Four columns share the width after three gaps; at 1080 px wide and density 3, gap is 24 and
    // each cell is (1080 - 72) / 4 = 252.
    val cellWidth = (width - gap * 3) / 4

    for (y in 0 until 3) {
      for (x in 0 until 4) {
        // Row-major index: row 1, column 2 gives 6, the seventh month label.
        val index = y * 4 + x
        val rect = cellRects[index]
        rect.top = y * (cellHeight + gap)
        rect.bottom = rect.top + cellHeight
        rect.left = x * (gap + cellWidth)
        rect.right = rect.left + cellWidth
        val label = dayLabels[index]
        val paint: Paint
        if (selectedIndex == index) {
          canvas.drawRoundRect(rect, cornerRadius, cornerRadius, selectedPaint)
          paint = selectedTextPaint
        } else {
          canvas.drawRoundRect(rect, cornerRadius, cornerRadius, cellPaint)
          paint = textPaint
        }
        // The x passed is the cell's horizontal midpoint, and the baseline sits at 60 percent of
        // the cell height, 72 px below the top for a 120 px cell.
        canvas.drawText(label, rect.left + cellWidth / 2, rect.top + cellHeight * 0.6f, paint)
      }
    }

    barRect.left = 0f
    barRect.bottom = height.toFloat()
    barRect.top = (barRect.bottom - cellHeight)
    // A square cell, cellHeight wide, anchored to the view's bottom edge, holding the left arrow.
    barRect.right = cellHeight
    canvas.drawRoundRect(barRect, cornerRadius, cornerRadius, cellPaint)

    iconRect.left = barRect.left + (barRect.width() - iconSize) / 2
    iconRect.right = iconRect.left + iconSize
    iconRect.top = barRect.top + (barRect.height() - iconSize) / 2
    iconRect.bottom = iconRect.top + iconSize
    canvas.drawBitmap(leftIcon, null, iconRect, iconPaint)

    leftRect.left = barRect.right + gap
    leftRect.bottom = height.toFloat()
    leftRect.top = (leftRect.bottom - cellHeight)
    // Sized so that the arrow, year and arrow cells and their gaps span exactly the first two grid
    // columns; with cells of 252, height 120 and gap 24 this is 504 + 24 - 240 - 48 = 240.
    leftRect.right = leftRect.left + cellWidth * 2 + gap - cellHeight * 2 - gap * 2
    canvas.drawRoundRect(leftRect, cornerRadius, cornerRadius, cellPaint)
    canvas.drawText(startText, leftRect.left + leftRect.width() / 2, leftRect.top + cellHeight * 0.6f, textPaint)

    centerRect.left = leftRect.right + gap
    centerRect.bottom = height.toFloat()
    centerRect.top = (centerRect.bottom - cellHeight)
    centerRect.right = centerRect.left + cellHeight
    canvas.drawRoundRect(centerRect, cornerRadius, cornerRadius, cellPaint)

    // iconRect is shared, so it is recomputed here to centre the second arrow after the first was
    // drawn.
    iconRect.left = centerRect.left + (centerRect.width() - iconSize) / 2
    iconRect.right = iconRect.left + iconSize
    iconRect.top = centerRect.top + (centerRect.height() - iconSize) / 2
    iconRect.bottom = iconRect.top + iconSize
    canvas.drawBitmap(rightIcon, null, iconRect, iconPaint)

    // This lands at 2 * (gap + cellWidth), so the today and done cells line up with the third and
    // fourth grid columns.
    rightRect.left = centerRect.right + gap
    rightRect.top = height.toFloat() - cellHeight
    rightRect.right = rightRect.left + cellWidth
    rightRect.bottom = height.toFloat()
    canvas.drawRoundRect(rightRect, cornerRadius, cornerRadius, cellPaint)
    canvas.drawText(middleText, rightRect.left + rightRect.width() / 2, rightRect.top + cellHeight * 0.6f, textPaint)

    endRect.left = rightRect.right + gap
    endRect.top = height.toFloat() - cellHeight
    // Filling to the full width leaves this cell exactly one cellWidth wide, matching the last
    // column.
    endRect.right = width.toFloat()
    endRect.bottom = height.toFloat()
    canvas.drawRoundRect(endRect, cornerRadius, cornerRadius, selectedPaint)
    canvas.drawText(endText, endRect.left + endRect.width() / 2, endRect.top + cellHeight * 0.6f, selectedTextPaint)
  }
}
