/*
 * Builds the floating countdown-timer view in one of two forms chosen from SettingsRepo. The text
 * form refreshes its TextView once a second through the main-thread handler. The flip-clock form
 * is sized from the chosen text size and is handed the duration and start time. Only the text form
 * starts the refresh loop, and the loop keeps reposting itself until release clears the handler.
 */
package com.caldazo.avengers.floating.window

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import adapter.SettingsRepo
import com.caldazo.floating.clock.timer.R.dimen as DimenRes
import app.resources.LayoutRes
import app.resources.ResourceIds
import app.textmetrics.TextSizeMetrics
import com.caldazo.avengers.floating.FloatingControls
import com.caldazo.avengers.floating.view.FlipClockView
import com.caldazo.walkr.theme.ThemeRectRelativeLayout
import com.caldazo.walkr.util.DateUtils
import com.caldazo.walkr.util.DensityUtil

class FloatingTimerItem : FloatingWindow {

    /**
     * Runs on the main looper, so refreshTime can update the TextView directly; every pending
     * refresh waits in its queue.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set only by the text layout; the flip form never assigns it.
     */
    private var timeText: TextView? = null

    override fun getName() = "key_floating_timer"

    override fun release() {
        // Removing every callback ends the refresh chain; without this call the handler keeps
        // reposting refreshTime.
        handler.removeCallbacksAndMessages(null)
    }

    override fun createView(context: Context): View {
        val timerStyle = SettingsRepo.timerStyle
        if (timerStyle == "clock_style_flip") {
            return createFlipView(context)
        }
        val timerSize = SettingsRepo.timerSize
        // Any size key not listed falls back to the default layout.
        val view = DensityUtil.inflate(context, when (timerSize) {
            "text_size_small" -> LayoutRes.TIMER_SMALL
            "text_size_medium" -> LayoutRes.TIMER_MEDIUM
            "text_size_large" -> LayoutRes.TIMER_LARGE
            "text_size_largest" -> LayoutRes.TIMER_LARGEST
            else -> LayoutRes.TIMER_DEFAULT
        })
        timeText = view.findViewById(ResourceIds.TIMER_TEXT)
        FloatingControls.applyTheme(view, SettingsRepo.getColorName("key_floating_timer"))
        refreshTime()
        return view
    }

    // Shows the remaining countdown time and schedules the next update in one second.
    private fun refreshTime() {
        // The stored duration is in minutes: 25 gives 25 * 60 * 1000 = 1,500,000 ms, and if 60,000
        // ms have passed since startTime, remaining is 1,440,000.
        val durationMs = SettingsRepo.timerDuration * 60 * 1000
        val remaining = durationMs - (System.currentTimeMillis() - SettingsRepo.startTime)
        // Once startTime plus the duration has passed, the text is held at zero rather than
        // showing a negative value.
        if (remaining <= 0) {
            timeText?.text = "00:00:00"
        } else {
            timeText?.text = DateUtils.formatDuration(remaining)
        }
        // Reposts even after reaching zero; only release stops the loop.
        handler.postDelayed({ refreshTime() }, 1000)
    }

    private fun createFlipView(context: Context): View {
        val timerSize = SettingsRepo.timerSize
        val layout = when (timerSize) {
            "text_size_small" -> LayoutRes.FLIP_TIMER_SMALL
            "text_size_medium" -> LayoutRes.FLIP_TIMER_MEDIUM
            "text_size_large" -> LayoutRes.FLIP_TIMER_LARGE
            "text_size_largest" -> LayoutRes.FLIP_TIMER_LARGEST
            else -> LayoutRes.FLIP_TIMER_DEFAULT
        }
        val view = DensityUtil.inflate(context, layout)
        FloatingControls.applyFlipClockTheme(view, SettingsRepo.getColorName("key_floating_timer"))
        val container = view.findViewById<ThemeRectRelativeLayout>(ResourceIds.TIMER_CONTAINER)
        val flipClock = view.findViewById<FlipClockView>(ResourceIds.TIMER_FLIP_CLOCK)

        val extra = context.resources.getDimensionPixelSize(DimenRes.FLOATING_TIMER_PADDING)
        val textSize = TextSizeMetrics.getBaseTextSize(flipClock.clockWidth, timerSize)
        // Corner radius and side margins scale with the base text size: for 54 the radius is 12 +
        // extra and each margin is 9 + extra.
        container.setRadius((2 * textSize / 9).toInt() + extra)
        (flipClock.layoutParams as RelativeLayout.LayoutParams).apply {
            rightMargin = extra + (textSize / 6).toInt()
            leftMargin = rightMargin
            // Reassigning the params applies the edited margins.
            flipClock.layoutParams = this
        }
        flipClock.setCountdown(SettingsRepo.timerDuration, SettingsRepo.startTime)
        flipClock.textSize = timerSize
        // Called last, after the countdown and text size are set.
        flipClock.layoutViews()
        return view
    }
}
