/*
 * A single callback method that a calendar view calls with a java.util.Date.
 */
package com.caldazo.walkr.view.calendar

import java.util.Date

/**
 * Hears the date a calendar view moved to after a pick.
 */
interface CalendarListener {
    fun onDateSelected(date: Date)
}
