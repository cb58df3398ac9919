/*
 * Returns the RAM currently available, in bytes, as reported by ActivityManager, reaching the
 * system service through the theme manager's context.
 */
package com.caldazo.avengers.manager

import android.app.ActivityManager
import android.content.Context
import com.caldazo.walkr.theme.ThemeManager

internal suspend fun DeviceManager.scheduleMemAvail(): Long {
    val activityManager = ThemeManager.getContext()
        .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val memoryInfo = ActivityManager.MemoryInfo()
    activityManager.getMemoryInfo(memoryInfo)
    return memoryInfo.availMem
}
