/*
 * Keeps its own copy of the chosen time and scrolls the hour and minute pickers to match it. Both
 * pickers must be assigned before setTime is called.
 */
package com.caldazo.walkr.view

import android.widget.RelativeLayout
import com.caldazo.walkr.util.DateUtils
import java.util.Date

class TimeSelectorView protected constructor(): RelativeLayout(null) {

    private lateinit var hourPicker: NumberPickerView
    private lateinit var minutePicker: NumberPickerView
    lateinit var selectTime: Date

    fun setTime(time: Date) {
        // Copied so later changes to the caller's Date do not alter selectTime.
        selectTime = Date(time.time)
        hourPicker.scrollToItem(DateUtils.getHourOfDay(selectTime))
        minutePicker.scrollToItem(DateUtils.getMinute(selectTime))
    }

}
