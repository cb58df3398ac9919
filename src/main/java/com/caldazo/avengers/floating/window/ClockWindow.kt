/*
 * Shows the time in a floating window in one of two styles, chosen from settings when the view is
 * built. The flip style configures a FlipClockView once and returns. The plain style keeps a
 * TextView and a self-rescheduling update on the main looper that rewrites the text every second.
 * Each update re-reads the 24-hour and seconds settings and resizes the text width when the
 * seconds setting changes, using showSecond as the last applied state. release stops the updates
 * and resets that state.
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
import java.util.Date

class ClockWindow : FloatingWindow {

    override fun getName(): String = "key_floating_clock"

    /**
     * Assigned only in the plain-style branch of createView; updateTextSize dereferences it with
     * !!.
     */
    private var clockView: TextView? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Seconds setting the width was last sized for. It starts true, so no resize happens while
     * seconds are shown.
     */
    private var showSecond = true

    private fun updateTime(context: Context) {
        val is24hourFormat = SettingsRepo.is24HourClock
        val second = SettingsRepo.isClockSecond
        val text = if (is24hourFormat) {
            if (second) DateUtils.formatHourMinuteSecond(Date()) else DateUtils.formatHourMinute(Date())
        } else {
            if (second) DateUtils.formatHourMinuteSecond12(Date()) else DateUtils.formatHourMinute12(Date())
        }
        clockView?.text = text
        updateTextSize(context)
        // Schedules the next update one second out. Together with tick, this repeats until release
        // removes all pending callbacks.
        handler.postDelayed({ tick(context) }, 1000L)
    }

    private fun tick(context: Context) {
        updateTime(context)
    }

    // Resizes the clock text width when the seconds setting has changed
    private fun updateTextSize(context: Context) {
        if (showSecond == SettingsRepo.isClockSecond) {
            return
        }
        showSecond = SettingsRepo.isClockSecond
        val params = clockView!!.layoutParams
        val size = SettingsRepo.clockSize
        // Width in dp depends on clock size and is narrower without seconds: a medium clock is 140
        // dp with seconds and 118 dp without, and unknown sizes use 100 or 84.
        val width = if (showSecond) {
            when (size) {
                "text_size_medium" -> 140f
                "text_size_large" -> 200f
                "text_size_small" -> 70f
                "text_size_largest" -> 300f
                else -> 100f
            }
        } else {
            when (size) {
                "text_size_medium" -> 118f
                "text_size_large" -> 168f
                "text_size_small" -> 60f
                "text_size_largest" -> 252f
                else -> 84f
            }
        }
        params.width = DensityUtil.dpToPx(width, context)
        clockView!!.layoutParams = params
    }

    override fun createView(context: Context): View {
        // Style and size are read only here, so a change to either takes effect only in a newly
        // created view.
        if (SettingsRepo.clockStyle == "clock_style_flip") {
            val size = SettingsRepo.clockSize
            val layout = when (size) {
                "text_size_medium" -> LayoutRes.floatingFlipClockMedium
                "text_size_large" -> LayoutRes.floatingFlipClockLarge
                "text_size_small" -> LayoutRes.floatingFlipClockSmall
                "text_size_largest" -> LayoutRes.floatingFlipClockLargest
                else -> LayoutRes.floatingFlipClock
            }
            val view = DensityUtil.inflate(context, layout)
            FloatingControls.applyFlipClockTheme(
                view,
                SettingsRepo.getColorName(getName())
            )
            val back = view.findViewById<ThemeRectRelativeLayout>(ResourceIds.flipClockBackground)
            val flipClockView = view.findViewById<FlipClockView>(ResourceIds.flipClock)
            val padding = context.resources.getDimensionPixelSize(DimenRes.flipClockPadding)
            val baseTextSize = TextSizeMetrics.getBaseTextSize(flipClockView.clockWidth, SettingsRepo.clockSize)
            // Corner radius and side margins grow with the base text size: with a padding of 8 px
            // and a base size of 90, the radius is 8 + 20 = 28 and each margin is 8 + 15 = 23.
            back.setRadius(padding + (baseTextSize * 2 / 9f).toInt())
            val flipParams = flipClockView.layoutParams as RelativeLayout.LayoutParams
            flipParams.rightMargin = padding + (baseTextSize / 6f).toInt()
            flipParams.leftMargin = flipParams.rightMargin
            flipClockView.layoutParams = flipParams
            flipClockView.showSecond = SettingsRepo.isClockSecond
            flipClockView.textSize = SettingsRepo.clockSize
            flipClockView.setShow24h(SettingsRepo.is24HourClock)
            flipClockView.layoutViews()
            return view
        }

        val size = SettingsRepo.clockSize
        val layout = when (size) {
            "text_size_medium" -> LayoutRes.floatingClockMedium
            "text_size_large" -> LayoutRes.floatingClockLarge
            "text_size_small" -> LayoutRes.floatingClockSmall
            "text_size_largest" -> LayoutRes.floatingClockLargest
            else -> LayoutRes.floatingClock
        }
        val view = DensityUtil.inflate(context, layout)
        clockView = view.findViewById(ResourceIds.content)
        // Sizes the width before the first text is written; updateTime then repeats the check
        // every second.
        updateTextSize(context)
        updateTime(context)
        FloatingControls.applyTheme(
            view,
            SettingsRepo.getColorName(getName())
        )
        return view
    }

    override fun release() {
        // Stop the per-second clock updates
        handler.removeCallbacksAndMessages(null)
        // The next view starts from its layout's width again.
        showSecond = true
    }
}
