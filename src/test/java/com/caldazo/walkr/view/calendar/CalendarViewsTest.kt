/*
 * Drives the calendar day, month and year views through real layout, drawing and taps, checking
 * sizes and highlight colours by pixel. Positions are derived in dp times density from the grid
 * geometry, and cellCentre gives a point in any day cell. idleUntil waits for the coroutine that
 * loads the month and for each pick, so checks never run on a half-updated view.
 */
package com.caldazo.walkr.view.calendar

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.caldazo.avengers.draw
import com.caldazo.avengers.idleUntil
import com.caldazo.avengers.layout
import com.caldazo.walkr.theme.ThemeManager
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CalendarViewsTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val density = activity.resources.displayMetrics.density

    @Test
    fun dayViewShowsItsMonthAndATapPicksADayOrTheNextMonth() {
        val root = FrameLayout(activity).also { activity.setContentView(it) }
        val view = CalendarDayView(activity, Robolectric.buildAttributeSet().build())
        root.addView(view, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        val picks = ArrayList<Date>()
        view.listener = object : CalendarListener {
            override fun onDateSelected(date: Date) { picks.add(date) }
        }
        var done = false
        // The done flag is set only after updateTime returns, which gives idleUntil something to
        // wait on.
        activity.lifecycleScope.launch { view.updateTime(GregorianCalendar(2024, Calendar.MARCH, 10).time); done = true }
        idleUntil { done }
        // March 2024 starts on a Friday: offset 4 in a Monday-first week, 35 cells in 5 rows.
        assertEquals(((40 * 5 + 4 * 5 + 30 + 80 + 16) * density).toInt(), view.height)
        val day10 = cellCentre(view, 13)
        // With an offset of 4, day d is cell d + 3. Day 10 is cell 13 (row 1, column 6) and day 20
        // is cell 23 (row 3, column 2).
        val day20 = cellCentre(view, 23)
        draw(view).let {
            assertEquals(ThemeManager.themeColor, it.getPixel(day10[0], day10[1]))
            assertEquals(ThemeManager.secondaryTextColor, it.getPixel(day20[0], day20[1]))
        }

        // A lone ACTION_UP is enough; the view is expected to pick a day without a preceding down
        // event.
        tap(view, day20[0], day20[1])
        idleUntil { picks.size == 1 }
        assertEquals(20, picks[0].day())
        assertEquals(ThemeManager.themeColor, draw(view).getPixel(day20[0], day20[1]))

        // The fourth top card is the next-month arrow; it sits in column 5.
        tap(view, cellCentre(view, 5)[0], (20 * density).toInt())
        idleUntil { picks.size == 2 }
        assertEquals(Calendar.APRIL, Calendar.getInstance().apply { time = picks[1] }.get(Calendar.MONTH))
        // Moving to April keeps the selected day, 20.
        assertEquals(20, picks[1].day())
    }

    @Test
    fun monthAndYearViewsHighlightTheCurrentOne() {
        val now = Calendar.getInstance()
        listOf(CalendarMonthView(activity) to now.get(Calendar.MONTH), CalendarYearView(activity) to 6).forEach { (view, selected) ->
            layout(view, 400, 300)
            val cellWidth = (400 - 8 * density * 3) / 4
            // At density 1 a cell is (400 − 24) / 4 = 94 px, so index 6 is probed at x = 2 × 102 +
            // 3 = 207 and y = 48 + 20 = 68.
            val x = (selected % 4 * (cellWidth + 8 * density) + 3 * density).toInt()
            val y = (selected / 4 * 48 * density + 20 * density).toInt()
            assertEquals(ThemeManager.themeColor, draw(view).getPixel(x, y))
        }
    }

    // A point inside the card of grid cell [index], just right of its left edge (day labels sit in the middle).
    private fun cellCentre(view: View, index: Int): IntArray {
        val gap = 4 * density
        val cellWidth = (view.width - gap * 6) / 7
        // Above the first row lie 40 + 8 + 30 dp and one gap; each further row adds 40 dp plus a
        // gap.
        val top = 40 * density + 8 * density + 30 * density + gap + index / 7 * (40 * density + gap)
        return intArrayOf((index % 7 * (cellWidth + gap) + 3 * density).toInt(), (top + 20 * density).toInt())
    }

    private fun Date.day() = Calendar.getInstance().apply { time = this@day }.get(Calendar.DAY_OF_MONTH)

    private fun tap(view: View, x: Int, y: Int) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x.toFloat(), y.toFloat(), 0))
    }
}
