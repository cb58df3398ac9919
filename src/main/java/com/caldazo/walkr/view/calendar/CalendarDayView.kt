/*
 * Draws a one-month calendar grid on a canvas and turns taps on it into date changes. updateTime
 * does the month arithmetic on a background dispatcher, then swaps the new texts, rect lists and
 * height into the view on the main thread. onDraw lays out a top row of arrow cards, a weekday
 * header, five or six rows of day cells and a footer, and writes each day cell's bounds back into
 * dayRects. onTouchEvent hit-tests those same rects and, through the host's lifecycleScope, calls
 * a navigation method that runs updateTime and then reports the new date to listener. Colours come
 * from ThemeManager and are refreshed whenever it signals a theme change.
 */
package com.caldazo.walkr.view.calendar

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.LightingColorFilter
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.caldazo.floating.clock.timer.R
import com.caldazo.walkr.theme.ThemeManager
import com.caldazo.walkr.util.DateUtils
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Taps only do anything when the view's context is a LifecycleOwner, because the navigation
 * coroutines are launched in its lifecycleScope.
 */
class CalendarDayView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : View(context, attrs), ThemeManager.ThemeChangeListener {

    private lateinit var weekHeaderRect: RectF
    /**
     * The five top-row card rects are recomputed on every onDraw, and onTouchEvent tests taps
     * against whatever bounds the last draw left, so taps follow the current width.
     */
    private lateinit var firstCardRect: RectF
    private lateinit var fifthCardRect: RectF
    private lateinit var secondCardRect: RectF
    private lateinit var fourthCardRect: RectF
    private lateinit var thirdCardRect: RectF
    private lateinit var hourRect: RectF
    private lateinit var footerRect: RectF
    private lateinit var footerEndRect: RectF
    /**
     * Scratch rect reused for every arrow icon: a square of iconSize centred in the card that is
     * being drawn.
     */
    private lateinit var iconRect: RectF
    private lateinit var startIconBitmap: Bitmap
    private lateinit var endIconBitmap: Bitmap
    /**
     * Day-of-month numbers for the cells before day 1; updateTime fills these only in week-select
     * mode.
     */
    private lateinit var beforeDayTexts: ArrayList<String>
    private lateinit var dayTexts : ArrayList<String>
    /**
     * One rect per day of the month, where index 0 is day 1. onDraw writes each rect's bounds and
     * onTouchEvent reads them to find the tapped day.
     */
    private lateinit var dayRects : ArrayList<RectF>
    private lateinit var beforeDayRects : ArrayList<RectF>
    /**
     * Filled only in week-select mode, with 7 - cellCount % 7 entries, which is enough to cover
     * the trailing cells of the last row.
     */
    private lateinit var afterDayRects : ArrayList<RectF>

    private lateinit var headerText: String
    private lateinit var hourLabel: String
    private lateinit var footerLabel: String
    private lateinit var endLabel: String
    private lateinit var date: Date
    private var dayCount: Int = 0
    /**
     * Number of grid cells before day 1 in the first row; for example, 3 puts day 1 in the fourth
     * column.
     */
    private var dayOffset: Int = 0
    /**
     * 1-based day of the month of date; selectDay measures its jump relative to this value.
     */
    private var selectedDay: Int = 0
    /**
     * Calendar.SUNDAY gives a Sunday-first header and any other value gives a Monday-first header.
     * updateTime also passes it to the offset calculation, so set it before calling updateTime.
     */
    var weekBegin: Int = 0

    private lateinit var weekDayLabels: ArrayList<String>

    private lateinit var cellRect: RectF

    private var cellHeight: Float = 0f
    private var cellGap: Float = 0f
    private var cornerRadius: Float = 0f
    private var topPadding: Float = 0f
    /**
     * Used as the height of the weekday header row rather than as space below something.
     */
    private var bottomPadding: Float = 0f
    private var weekCornerRadius: Float = 0f
    private var iconSize: Float = 0f
    private lateinit var cardPaint: Paint
    private lateinit var selectedCardPaint: Paint
    private lateinit var textPaint: Paint
    private lateinit var selectedTextPaint : Paint
    private lateinit var weekTextPaint: Paint
    private lateinit var iconPaint: Paint

    var listener: CalendarListener? = null
    var hmListener: Listener? = null
    var showHour: Boolean = false
    /**
     * Read by updateTime when it builds the lists and by onDraw when it indexes them, so call
     * updateTime again after switching this on. Otherwise week-mode drawing reads the before and
     * after lists while they are still empty.
     */
    var isWeekSelect : Boolean = false

    init {
        val density = resources.displayMetrics.density
        // All sizes are in dp converted to pixels; at density 2.0, a cell is 80 px tall and the
        // gap is 8 px.
        cellHeight = 40 * density
        cellGap = 4 * density
        cornerRadius = 8 * density
        topPadding = 8 * density
        bottomPadding = 30 * density
        weekCornerRadius = 6 * density
        iconSize = 16 * density
        weekHeaderRect = RectF()
        firstCardRect = RectF()
        secondCardRect = RectF()
        thirdCardRect = RectF()
        fourthCardRect = RectF()
        fifthCardRect = RectF()
        hourRect = RectF()
        footerRect = RectF()
        footerEndRect = RectF()
        iconRect = RectF()
        cellRect = RectF()
        startIconBitmap = BitmapFactory.decodeResource(resources, R.drawable.arrow_left)
        endIconBitmap = BitmapFactory.decodeResource(resources, R.drawable.arrow_right)
        // Empty until updateTime installs a month; onDraw draws nothing before that.
        beforeDayTexts = ArrayList()
        dayTexts = ArrayList()
        dayRects = ArrayList()
        beforeDayRects = ArrayList()
        afterDayRects = ArrayList()
        hourLabel = ""
        footerLabel = context.getString(R.string.calendar_month_start)
        endLabel = context.getString(R.string.calendar_month_end)
        // Sunday first, as onDraw expects: label i + 1 is shown first for a Monday start.
        val sunday = Calendar.getInstance().apply { set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY) }.time
        weekDayLabels = ArrayList((0 until 7).map { DateUtils.formatDate(DateUtils.addDays(sunday, it), "EEE") })
        cardPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        selectedCardPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        textPaint = labelPaint(14f)
        selectedTextPaint = labelPaint(14f)
        weekTextPaint = labelPaint(12f)
        iconPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        // Must come after all the paints are created, because it writes their colours.
        updateColors()
        ThemeManager.addListener(this)
    }

    /**
     * A tap on a top-row arrow, a footer button or a day moves the date there and tells the
     * listener.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Before the first month is installed, touches fall through to the default View handling.
        if (dayTexts.isEmpty()) return super.onTouchEvent(event)
        // Every later event is consumed, which keeps ACTION_DOWN claimed so the matching ACTION_UP
        // is delivered here.
        if (event.action == MotionEvent.ACTION_UP) {
            val x = event.x
            val y = event.y
            // Resolved before the coroutine starts, so the index reflects the layout at the moment
            // of the tap.
            val day = dayRects.indexOfFirst { it.contains(x, y) }
            (context as? LifecycleOwner)?.lifecycleScope?.launch {
                // Order decides overlaps: top-row arrows first, then the two footer buttons, then
                // days. A tap on a blank cell, the month header or the hour box matches nothing.
                when {
                    firstCardRect.contains(x, y) -> previousYear()
                    secondCardRect.contains(x, y) -> previousMonth()
                    fourthCardRect.contains(x, y) -> nextMonth()
                    fifthCardRect.contains(x, y) -> nextYear()
                    footerRect.contains(x, y) -> periodStart()
                    footerEndRect.contains(x, y) -> periodEnd()
                    // Only current-month cells are hit-tested. In week mode, the leading and
                    // trailing cells from neighbouring months do not react.
                    day >= 0 -> selectDay(day)
                }
            }
        }
        return true
    }

    private fun updateColors() {
        selectedCardPaint.color = ThemeManager.themeColor
        cardPaint.color = ThemeManager.secondaryTextColor
        textPaint.color = ThemeManager.accentColor
        weekTextPaint.color = ThemeManager.accentColor
        selectedTextPaint.color = ThemeManager.primaryTextColor
        // Multiplies each icon pixel's channels by the accent colour and adds nothing, so a white
        // arrow is drawn in the accent colour.
        iconPaint.colorFilter = LightingColorFilter(ThemeManager.accentColor, 0)
    }

    override fun onThemeChanged(isNightMode: Boolean) {
        updateColors()
        // Forces a redraw with the new colours, since paint changes alone do not repaint the view.
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (dayTexts.isEmpty()) return
        // Seven cells and six gaps fill the width exactly; for example, (360 - 6 × 8) / 7 ≈ 44.6
        // px per cell.
        val cellWidth = (width - cellGap * 6) / 7
        // draw top row action buttons
        firstCardRect.left = 0f
        firstCardRect.top = 0f
        firstCardRect.right = cellWidth
        firstCardRect.bottom = cellHeight
        canvas.drawRoundRect(firstCardRect, cornerRadius, cornerRadius, cardPaint)
        iconRect.left = firstCardRect.left + (firstCardRect.width() - iconSize) / 2
        iconRect.right = iconRect.left + iconSize
        iconRect.top = firstCardRect.top + (firstCardRect.height() - iconSize) / 2
        iconRect.bottom = iconRect.top + iconSize
        canvas.drawBitmap(startIconBitmap, null, iconRect, iconPaint)

        secondCardRect.left = firstCardRect.right + cellGap
        secondCardRect.top = 0f
        secondCardRect.right = secondCardRect.left + cellWidth
        secondCardRect.bottom = cellHeight
        canvas.drawRoundRect(secondCardRect, cornerRadius, cornerRadius, cardPaint)
        iconRect.left = secondCardRect.left + (secondCardRect.width() - iconSize) / 2
        iconRect.right = iconRect.left + iconSize
        iconRect.top = secondCardRect.top + (secondCardRect.height() - iconSize) / 2
        iconRect.bottom = iconRect.top + iconSize
        canvas.drawBitmap(startIconBitmap, null, iconRect, iconPaint)

        thirdCardRect.left = secondCardRect.right + cellGap
        thirdCardRect.top = 0f
        // The middle card covers three cells and their two inner gaps, so the five cards together
        // span exactly seven columns.
        thirdCardRect.right = thirdCardRect.left + cellWidth * 3 + cellGap * 2
        thirdCardRect.bottom = cellHeight
        canvas.drawRoundRect(thirdCardRect, cornerRadius, cornerRadius, cardPaint)
        // The baseline sits at 60% of the card height (for example, 48 px in an 80 px card), which
        // roughly centres the text vertically.
        canvas.drawText(headerText, thirdCardRect.left + thirdCardRect.width() / 2, thirdCardRect.top + cellHeight * 0.6f, textPaint)

        fourthCardRect.left = thirdCardRect.right + cellGap
        fourthCardRect.top = 0f
        fourthCardRect.right = fourthCardRect.left + cellWidth
        fourthCardRect.bottom = cellHeight
        canvas.drawRoundRect(fourthCardRect, cornerRadius, cornerRadius, cardPaint)
        iconRect.left = fourthCardRect.left + (fourthCardRect.width() - iconSize) / 2
        iconRect.right = iconRect.left + iconSize
        iconRect.top = fourthCardRect.top + (fourthCardRect.height() - iconSize) / 2
        iconRect.bottom = iconRect.top + iconSize
        canvas.drawBitmap(endIconBitmap, null, iconRect, iconPaint)

        fifthCardRect.left = fourthCardRect.right + cellGap
        fifthCardRect.top = 0f
        fifthCardRect.right = fifthCardRect.left + cellWidth
        fifthCardRect.bottom = cellHeight
        canvas.drawRoundRect(fifthCardRect, cornerRadius, cornerRadius, cardPaint)
        iconRect.left = fifthCardRect.left + (fifthCardRect.width() - iconSize) / 2
        iconRect.right = iconRect.left + iconSize
        iconRect.top = fifthCardRect.top + (fifthCardRect.height() - iconSize) / 2
        iconRect.bottom = iconRect.top + iconSize
        canvas.drawBitmap(endIconBitmap, null, iconRect, iconPaint)

        // draw day-of-week header
        weekHeaderRect.top = thirdCardRect.bottom + topPadding
        weekHeaderRect.bottom = weekHeaderRect.top + bottomPadding
        // The offset rotates the label list: with 1, column 0 shows label 1 and column 6 wraps
        // around to label 0.
        val firstDayOfWeek = if (weekBegin == Calendar.SUNDAY) 0 else 1
        for (i in 0 until weekDayLabels.size) {
            weekHeaderRect.left = i * (cellWidth + cellGap)
            weekHeaderRect.right = weekHeaderRect.left + cellWidth
            canvas.drawRoundRect(weekHeaderRect, weekCornerRadius, weekCornerRadius, cardPaint)
            canvas.drawText(weekDayLabels[(i + firstDayOfWeek) % weekDayLabels.size], weekHeaderRect.left + cellWidth / 2, weekHeaderRect.top + bottomPadding * 0.65f, weekTextPaint)
        }

        // draw days
        val rows = if (dayOffset + dayCount > 35) 6 else 5
        if (isWeekSelect) {
            for (i in 0 until rows) {
                cellRect.top = weekHeaderRect.bottom + cellGap + i * (cellHeight + cellGap)
                cellRect.bottom = cellRect.top + cellHeight
                // Finds the grid row that holds the selected day; for example, selectedDay 10 with
                // offset 3 gives (10 - 1 + 3) / 7 = 1, so the whole second row is highlighted.
                val isSelectedRow = (selectedDay - 1 + dayOffset) / 7 == i
                for (j in 0 until 7) {
                    val day = i * 7 + j
                    cellRect.left = j * (cellWidth + cellGap)
                    cellRect.right = cellRect.left + cellWidth
                    canvas.drawRoundRect(
                            cellRect, cornerRadius, cornerRadius,
                            if (isSelectedRow) selectedCardPaint else cardPaint
                    )
                    val text: String
                    val textX: Float
                    val textY: Float
                    val paint: Paint
                    // Three cases by grid position: leading cells from the previous month, the
                    // month's own days, and trailing cells that continue the numbering from 1.
                    if (day < dayOffset) {
                        beforeDayRects[day].let {
                            it.left = cellRect.left
                            it.right = cellRect.right
                            it.top = cellRect.top
                            it.bottom = cellRect.bottom
                        }
                        text = beforeDayTexts[day]
                        textX = cellRect.left + cellWidth / 2
                        textY = cellRect.top + cellHeight * 0.6f
                        paint = if (!isSelectedRow) textPaint else selectedTextPaint
                    } else if (day < dayOffset + dayCount) {
                        dayRects[day - dayOffset].let {
                            it.left = cellRect.left
                            it.right = cellRect.right
                            it.top = cellRect.top
                            it.bottom = cellRect.bottom
                        }
                        text = dayTexts[day - dayOffset]
                        textX = cellRect.left + cellWidth / 2
                        textY = cellRect.top + cellHeight * 0.6f
                        paint = if (!isSelectedRow) textPaint else selectedTextPaint
                    } else {
                        afterDayRects[day - dayOffset - dayCount].let {
                            it.left = cellRect.left
                            it.right = cellRect.right
                            it.top = cellRect.top
                            it.bottom = cellRect.bottom
                        }
                        // Trailing cells are numbered 1, 2, … in order, so the first cell after
                        // the last day shows 1.
                        text = (day - dayOffset - dayCount + 1).toString()
                        textX = cellRect.left + cellWidth / 2
                        textY = cellRect.top + cellHeight * 0.6f
                        paint = if (!isSelectedRow) textPaint else selectedTextPaint
                    }
                    canvas.drawText(text, textX, textY, paint)
                }
            }
        } else {
            for (i in 0 until rows) {
                cellRect.top = weekHeaderRect.bottom + cellGap + i * (cellHeight + cellGap)
                cellRect.bottom = cellRect.top + cellHeight
                for (j in 0 until 7) {
                    val day = i * 7 + j
                    // Converts a grid position to a day of the month; for example, with offset 3,
                    // cell 3 is day 1 and cells 0–2 give values below 1, which never equal
                    // selectedDay.
                    val dayNumber = day - dayOffset + 1
                    cellRect.left = j * (cellWidth + cellGap)
                    cellRect.right = cellRect.left + cellWidth
                    canvas.drawRoundRect(
                            cellRect,
                            cornerRadius,
                            cornerRadius,
                            if (selectedDay == dayNumber) selectedCardPaint else cardPaint
                    )
                    // Cells outside the month get a blank card and no text, and their rects are
                    // not recorded.
                    if (day >= dayOffset && day < dayOffset + dayCount) {
                        dayRects[day - dayOffset].let {
                            it.left = cellRect.left
                            it.right = cellRect.right
                            it.top = cellRect.top
                            it.bottom = cellRect.bottom
                        }
                        val text: String
                        val textX: Float
                        val textY: Float
                        val paint: Paint
                        if (selectedDay == dayNumber) {
                            text = dayTexts[day - dayOffset]
                            textX = cellRect.left + cellWidth / 2
                            textY = cellRect.top + cellHeight * 0.6f
                            paint = selectedTextPaint
                        } else {
                            text = dayTexts[day - dayOffset]
                            textX = cellRect.left + cellWidth / 2
                            textY = cellRect.top + cellHeight * 0.6f
                            paint = textPaint
                        }
                        canvas.drawText(text, textX, textY, paint)
                    }
                }
            }
        }

        // draw hour label and footer buttons
        if (showHour && !isWeekSelect) {
            hourRect.left = 0f
            hourRect.top = height - cellHeight
            // Spans columns 0–1 of the bottom row.
            hourRect.right = cellWidth * 2 + cellGap
            hourRect.bottom = height.toFloat()
            canvas.drawRoundRect(hourRect, cornerRadius, cornerRadius, cardPaint)
            canvas.drawText(hourLabel, hourRect.left + hourRect.width() / 2, hourRect.top + cellHeight * 0.6f, textPaint)
        }

        // Starts at column 3 and spans columns 3–4, leaving column 2 of the bottom row empty.
        footerRect.left = cellWidth * 3 + cellGap * 3
        footerRect.top = height - cellHeight
        footerRect.right = footerRect.left + cellWidth * 2 + cellGap
        footerRect.bottom = height.toFloat()
        canvas.drawRoundRect(footerRect, cornerRadius, cornerRadius, cardPaint)
        canvas.drawText(footerLabel, footerRect.left + footerRect.width() / 2, footerRect.top + cellHeight * 0.6f, textPaint)

        // Measured from the right edge so that it covers columns 5–6, ending flush with the view.
        footerEndRect.left = width - cellWidth * 2 - cellGap
        footerEndRect.top = height - cellHeight
        footerEndRect.right = width.toFloat()
        footerEndRect.bottom = height.toFloat()
        // Drawn with the selected paints, which sets this button apart from the other footer
        // button.
        canvas.drawRoundRect(footerEndRect, cornerRadius, cornerRadius, selectedCardPaint)
        canvas.drawText(endLabel, footerEndRect.left + footerEndRect.width() / 2, footerEndRect.top + cellHeight * 0.6f, selectedTextPaint)
    }

    // computes the month layout off the main thread, then applies it on the main thread
    suspend fun updateTime(time: Date): Job = withContext(Dispatchers.Default) {
        // Everything up to the launch runs on Dispatchers.Default and uses only local values, plus
        // weekBegin and isWeekSelect, which are read from this thread.
        val monthStart = DateUtils.getPeriodStart(time, 0)
        val dayCountsTemp = DateUtils.getDaysInMonth(time)
        // The number of leading cells comes from the weekday of the date returned just above,
        // taking the configured week start into account.
        val dayOffsetTemp = DateUtils.getWeekDayOffset(monthStart, weekBegin)
        val cellCount = dayOffsetTemp + dayCountsTemp
        val rows = if (cellCount > 35) 6 else 5
        // Top arrow row plus footer (two cell heights), the weekday header (bottomPadding), the
        // day rows with their gaps, and two topPaddings; at density 1 with 5 rows, this is 200 +
        // 20 + 30 + 80 + 16 = 346 px.
        val totalHeight = cellHeight * rows + cellGap * rows + bottomPadding + cellHeight * 2 + topPadding * 2
        val daysBeforeTextTemp = ArrayList<String>()
        val daysTextTemp = ArrayList<String>()
        val rectListTemp = ArrayList<RectF>()
        val rectBeforeListTemp = ArrayList<RectF>()
        val rectAfterListTemp = ArrayList<RectF>()
        for (i in 0 until dayCountsTemp) {
            rectListTemp.add(RectF())
            daysTextTemp.add(DateUtils.getDayOfMonth(DateUtils.addDays(monthStart, i)).toString())
        }
        if (isWeekSelect) {
            for (i in 0 until dayOffsetTemp) {
                daysBeforeTextTemp.add(DateUtils.getDayOfMonth(DateUtils.addDays(monthStart, -(dayOffsetTemp - i))).toString())
                rectBeforeListTemp.add(RectF())
            }
            // When cellCount is a multiple of 7, this is a full 7 even though no trailing cells
            // are drawn. Otherwise it equals the empty cells left in the last row, for example 5
            // for 30 cells.
            val afterCount = 7 - cellCount % 7
            for (i in 0 until afterCount) {
                rectAfterListTemp.add(RectF())
            }
        }
        // All view state is swapped in together on the main thread, so onDraw never sees texts
        // from one month mixed with rects from another. withContext waits for this child, so once
        // updateTime returns the new state is already in place.
        launch(Dispatchers.Main) {
            date = time
            // The selection always follows the date passed in, so every navigation also moves the
            // highlighted day.
            selectedDay = DateUtils.getDayOfMonth(date)
            hourLabel = DateUtils.formatHour(date)
            headerText = DateUtils.formatMonth(date)
            dayCount = dayCountsTemp
            dayOffset = dayOffsetTemp
            beforeDayTexts = daysBeforeTextTemp
            dayTexts = daysTextTemp
            dayRects = rectListTemp
            beforeDayRects = rectBeforeListTemp
            afterDayRects = rectAfterListTemp
            // The height is set through the view's existing layout params, so the view must
            // already have them when this runs.
            val params = layoutParams
            params.height = totalHeight.toInt()
            layoutParams = params
            requestLayout()
            invalidate()
        }
    }

    /**
     * Each navigation method builds a new date from the current one, waits for updateTime to apply
     * it, and only then reads date, so the listener receives the new value.
     */
    private suspend fun previousYear() {
        updateTime(DateUtils.addYears(date, -1))
        listener?.onDateSelected(date)
    }

    private suspend fun previousMonth() {
        updateTime(DateUtils.addMonths(date, -1))
        listener?.onDateSelected(date)
    }

    private suspend fun nextMonth() {
        updateTime(DateUtils.addMonths(date, 1))
        listener?.onDateSelected(date)
    }

    private suspend fun nextYear() {
        updateTime(DateUtils.addYears(date, 1))
        listener?.onDateSelected(date)
    }

    private suspend fun periodStart() {
        updateTime(DateUtils.getPeriodStart(date, 0))
        listener?.onDateSelected(date)
    }

    private suspend fun periodEnd() {
        updateTime(DateUtils.getPeriodEnd(date, 0))
        listener?.onDateSelected(date)
    }

    private suspend fun selectDay(index: Int) {
        // Shifts by the difference between the tapped day and the selected day; for example,
        // selectedDay 10 and index 14 (day 15) move the date forward 5 days and keep its time of
        // day.
        updateTime(DateUtils.addDays(date, index + 1 - selectedDay))
        listener?.onDateSelected(date)
    }

    interface Listener {}
}

/** The paint of a calendar view's labels, [sp] high: labels are drawn centred on the x they are given. */
internal fun View.labelPaint(sp: Float) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    // Centre alignment means every caller passes the centre x of its cell as the text position.
    textAlign = Paint.Align.CENTER
    // Converts sp to pixels using the font-scaled density, so labels follow the user's text size;
    // for example, 14 sp at a scale of 2.0 gives 28 px.
    textSize = sp * resources.displayMetrics.scaledDensity
}
