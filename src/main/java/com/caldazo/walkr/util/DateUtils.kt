/*
 * Date and time helpers built on Calendar.getInstance and on SimpleDateFormat with
 * LocaleUtil.locale. Every call creates its own Calendar or formatter, so calls share no mutable
 * state. The duration formatters split milliseconds into zero-padded hours, minutes and seconds.
 * The add helpers return the input unchanged when the amount is zero. getPeriodStart and
 * getPeriodEnd describe a month-long period that begins on a chosen day of the month.
 */
package com.caldazo.walkr.util

import android.annotation.SuppressLint
import com.caldazo.walkr.theme.ThemeManager
import com.caldazo.floating.clock.timer.R.string as StringRes
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

@SuppressLint("SimpleDateFormat")
object DateUtils {
    private var DAY_MILLIS = 24 * 60 * 60 * 1000L
    private var HOUR_MILLIS = 60 * 60 * 1000L
    private var MINUTE_MILLIS = 60 * 1000L
    private var SECOND_MILLIS = 1000L

    /**
     * For example, (1, 5, 9) becomes "01:05:09". Hours are not capped, so 100 hours prints as
     * "100".
     */
    private fun formatTime(hours: Int, minutes: Int, seconds: Int): String {
        return (padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":"
                + padTwoDigits(seconds))
    }

    /**
     * The same digits without separators, so (1, 5, 9) becomes "010509".
     */
    private fun formatTimeCompact(hours: Int, minutes: Int, seconds: Int): String {
        return padTwoDigits(hours) +
                padTwoDigits(minutes) +
                padTwoDigits(seconds)
    }

    private fun formatWithResource(date: Date, id: Int): String {
        // The pattern is read from a string resource, so it follows whatever the resources supply
        // for the current configuration.
        val pattern = ThemeManager.getContext().getString(id)
        return SimpleDateFormat(pattern, LocaleUtil.locale).format(date)
    }

    fun addYears(date: Date, years: Int): Date {
        // The zero case returns the very same Date object rather than a copy.
        if (years == 0) {
            return date
        }

        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.add(Calendar.YEAR, years)
        return calendar.time
    }

    fun formatDuration(millis: Long): String {
        // Adding 500 rounds to the nearest second. For example, 3,661,600 ms becomes 3,662,100,
        // which splits into 1 h, 1 min and 2 s, giving "01:01:02".
        var millis = millis + 500
        val hours = (millis / HOUR_MILLIS).toInt()
        millis -= hours * HOUR_MILLIS
        val minutes = (millis / MINUTE_MILLIS).toInt()
        millis -= minutes * MINUTE_MILLIS
        val seconds = (millis / SECOND_MILLIS).toInt()
        return formatTime(hours, minutes, seconds)
    }

    fun formatDurationCompact(millis: Long): String {
        // Uses the same rounding and split as formatDuration, so 3,661,600 ms gives "010102".
        var millis = millis + 500
        val hours = (millis / HOUR_MILLIS).toInt()
        millis -= hours * HOUR_MILLIS
        val minutes = (millis / MINUTE_MILLIS).toInt()
        millis -= minutes * MINUTE_MILLIS
        val seconds = (millis / SECOND_MILLIS).toInt()
        return formatTimeCompact(hours, minutes, seconds)
    }

    fun padTwoDigits(number: Int): String {
        // A single digit gets a leading zero, so 7 gives "07" and 12 stays "12".
        return if (number < 10) "0$number" else number.toString()
    }

    fun formatHourMinute(date: Date): String {
        return formatDate(date, "HH:mm")
    }

    fun formatHourMinute12(date: Date): String {
        // hh is the 12-hour clock (01 to 12), and these patterns add no AM/PM marker.
        return formatDate(date, "hh:mm")
    }

    fun formatHourMinuteSecond(date: Date): String {
        return formatDate(date, "HH:mm:ss")
    }

    fun formatHourMinuteSecond12(date: Date): String {
        return formatDate(date, "hh:mm:ss")
    }

    // The names the clock and calendar views use.
    fun format24h(date: Date): String = formatHourMinute(date)
    fun format24hWithSecond(date: Date): String = formatHourMinuteSecond(date)
    fun format12h(date: Date): String = formatHourMinute12(date)
    fun format12hWithSecond(date: Date): String = formatHourMinuteSecond12(date)
    fun formatHour(date: Date): String = formatHourMinute(date)

    fun formatMonth(date: Date): String {
        return formatDate(date, "MMMM yyyy")
    }

    fun formatDate(date: Date, pattern: String): String {
        // A new formatter is built on each call.
        return SimpleDateFormat(pattern, LocaleUtil.locale).format(date)
    }

    fun formatWeekday(date: Date): String {
        return formatDate(date, "EEEE")
    }

    fun getDayOfWeek(date: Date, firstDayOfWeek: Int): Int {
        val calendar = Calendar.getInstance()
        calendar.time = date
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and the result is a zero-based index
        // within the week. Any value other than SUNDAY is treated as a Monday start. For example,
        // a Sunday in a Monday-first week gives 1 - 2 = -1, which wraps to 6.
        var weekday = calendar[Calendar.DAY_OF_WEEK]
        if (firstDayOfWeek == Calendar.SUNDAY) {
            weekday -= 1
        } else {
            weekday -= 2
            if (weekday < 0) {
                weekday += 7
            }
        }
        return weekday
    }

    fun formatDateLong(date: Date): String {
        return formatWithResource(date, StringRes.date_format_long)
    }

    fun formatDateShort(date: Date): String {
        return formatWithResource(date, StringRes.date_format_short)
    }

    fun getDayOfMonth(date: Date): Int {
        val calendar = Calendar.getInstance()
        calendar.time = date
        return calendar[Calendar.DAY_OF_MONTH]
    }

    fun getMaxDayOfMonth(date: Date): Int {
        val calendar = Calendar.getInstance()
        calendar.time = date
        // This is the real length of that month, for example 29 for February in a leap year.
        return calendar.getActualMaximum(Calendar.DATE)
    }

    fun getDaysInMonth(date: Date): Int = getMaxDayOfMonth(date)

    fun getWeekDayOffset(date: Date, firstDayOfWeek: Int): Int = getDayOfWeek(date, firstDayOfWeek)

    fun getHourOfDay(date: Date): Int {
        val calendar = Calendar.getInstance()
        calendar.time = date
        return calendar[Calendar.HOUR_OF_DAY]
    }

    fun getMinute(date: Date): Int {
        val calendar = Calendar.getInstance()
        calendar.time = date
        return calendar[Calendar.MINUTE]
    }

    fun getMonth(date: Date): Int {
        val calendar = Calendar.getInstance()
        calendar.time = date
        // Calendar months are zero-based, so January is 0.
        return calendar[Calendar.MONTH]
    }

    fun getPeriodEnd(date: Date, start: Int): Date {
        // The period ends one second before the next period starts. For example, with start 15 and
        // a date of 20 Mar, the period runs from 15 Mar 00:00:00 to 14 Apr 23:59:59.
        return addSeconds(addMonths(getPeriodStart(date, start), 1), -1)
    }

    fun getPeriodStart(date: Date, start: Int): Date {
        val calendar = Calendar.getInstance()
        // clear() resets every field including the time, so with only year and month set the
        // result is midnight on the 1st of the month.
        calendar.clear()
        calendar[Calendar.YEAR] = getYear(date)
        calendar[Calendar.MONTH] = getMonth(date)

        var startDate = calendar.time
        // A start of 1 or less keeps the 1st of the month. When today's day of month is before
        // start, the period began in the previous month. For example, 10 Mar with start 15 gives 1
        // Feb + 14 days = 15 Feb, while 20 Mar gives 15 Mar.
        if (start > 1) {
            if (start > getDayOfMonth(date)) {
                startDate = addMonths(startDate, -1)
            }

            startDate = addDays(startDate, start - 1)
        }

        return startDate
    }

    fun getYear(date: Date): Int {
        val calendar = Calendar.getInstance()
        calendar.time = date
        return calendar[Calendar.YEAR]
    }

    fun addDays(date: Date, amount: Int): Date {
        if (amount == 0) {
            return date
        }

        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.add(Calendar.DAY_OF_YEAR, amount)
        return calendar.time
    }

    fun addMonths(date: Date, amount: Int): Date {
        if (amount == 0) {
            return date
        }

        val calendar = Calendar.getInstance()
        calendar.time = date
        // Calendar.add clamps the day to the target month's length, so 31 Jan + 1 month gives 28
        // or 29 Feb.
        calendar.add(Calendar.MONTH, amount)
        return calendar.time
    }

    fun addSeconds(date: Date, amount: Int): Date {
        if (amount == 0) {
            return date
        }

        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.add(Calendar.SECOND, amount)
        return calendar.time
    }
}
