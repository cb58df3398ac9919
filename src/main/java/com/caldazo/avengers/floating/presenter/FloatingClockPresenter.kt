/*
 * Concrete presenter for the ClockWindow floating clock, keeping its choices in SettingsRepo. On
 * top of the base style and size options it adds toggles for 24-hour format and seconds, and
 * pushes those changes straight to the flip clocks in both the presenter's view and the live
 * window. When the digital face is chosen, it starts a once-per-second loop on a main-thread
 * handler that rewrites the time label and resizes it when the seconds setting changes. onRelease
 * clears that loop.
 */
package com.caldazo.avengers.floating.presenter

import android.content.Context
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import adapter.SettingsRepo
import app.model.ModelItem
import com.caldazo.floating.clock.timer.R.dimen as DimenRes
import app.resources.DrawableIds
import app.resources.ResourceIds
import app.textmetrics.TextSizeMetrics
import com.caldazo.avengers.floating.FloatingManager
import com.caldazo.avengers.floating.view.FlipClockView
import com.caldazo.avengers.floating.window.ClockWindow
import com.caldazo.walkr.theme.ThemeIcon
import com.caldazo.walkr.theme.ThemeRectRelativeLayout
import com.caldazo.walkr.util.DateUtils
import java.util.Date
import com.caldazo.walkr.util.DensityUtil

class FloatingClockPresenter : BaseClockPresenter() {

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Records whether timeView's current width is the with-seconds width; updateTextWidth compares
     * it with the setting so layout params are not reset on every tick.
     */
    private var showSecond = true

    override val floatingClass: Class<*>
        get() = ClockWindow::class.java

    override val preferenceKey: String
        get() = "key_floating_clock"

    override fun bindModel(model: ModelItem) {
        super.bindModel(model)
        view.findViewById<View>(ResourceIds.fl_clock_hidden_option).visibility = View.GONE
        val tvFormat = view.findViewById<ThemeIcon>(ResourceIds.tv_format)
        tvFormat.imageResId = if (SettingsRepo.is24HourClock) DrawableIds.switch_on else DrawableIds.switch_off
        view.findViewById<View>(ResourceIds.fl_format).setOnClickListener {
            SettingsRepo.set24HourClock(!SettingsRepo.is24HourClock)
            tvFormat.imageResId = if (SettingsRepo.is24HourClock) DrawableIds.switch_on else DrawableIds.switch_off
            // Only a flip face is updated here; a digital label picks up the new format on its
            // next updateTime tick, at most about a second later.
            if (getClockStyle() == "clock_style_flip") {
                val clock = view.findViewById<FlipClockView>(ResourceIds.flip_clock)
                clock.setShow24h(SettingsRepo.is24HourClock)
                clock.layoutViews()
                FloatingManager.getView(floatingClass)?.let {
                    val floatingClock = it.findViewById<FlipClockView>(ResourceIds.flip_clock)
                    if (floatingClock.isShow24h() != SettingsRepo.is24HourClock) {
                        floatingClock.setShow24h(SettingsRepo.is24HourClock)
                        floatingClock.layoutViews()
                    }
                }
            }
       }

        val tvSecond = view.findViewById<ThemeIcon>(ResourceIds.tv_second)
        tvSecond.imageResId = if (SettingsRepo.isClockSecond) DrawableIds.switch_on else DrawableIds.switch_off
        view.findViewById<View>(ResourceIds.fl_second).setOnClickListener {
            SettingsRepo.setClockSecond(!SettingsRepo.isClockSecond)
            tvSecond.imageResId = if (SettingsRepo.isClockSecond) DrawableIds.switch_on else DrawableIds.switch_off
            if (getClockStyle() == "clock_style_flip") {
                val clock = view.findViewById<FlipClockView>(ResourceIds.flip_clock)
                clock.showSecond = SettingsRepo.isClockSecond
                clock.layoutViews()
                FloatingManager.getView(floatingClass)?.let {
                    val floatingClock = it.findViewById<FlipClockView>(ResourceIds.flip_clock)
                    floatingClock.showSecond = SettingsRepo.isClockSecond
                    floatingClock.layoutViews()
                }
            }
        }
    }

    override fun getClockStyle(): String {
        return SettingsRepo.clockStyle
    }

    override fun getTextSize(): String {
        return SettingsRepo.clockSize
    }

    /**
     * Called by the base class after the new face is inflated, so flip_clock or the time label
     * already exists. For the flip face, the container's corner radius and side margins scale with
     * the base text size: a base size of 90 and a clock_margin of 8 px give a radius of
     * (2*90/9).toInt() + 8 = 28 and side margins of 8 + 15 = 23. The flip face here always uses
     * "text_size_default", whatever size is stored.
     */
    override fun saveClockStyle(style: String) {
        SettingsRepo.setClockStyle(style)
        if (getClockStyle() == "clock_style_digital") {
            // A newly inflated time view has the with-seconds width.
            showSecond = true
            updateTextWidth()
            updateTime(pContext.context)
        } else { // update flip clock container size according to the clock size
            val flClockSize = this@FloatingClockPresenter.view.findViewById<ThemeRectRelativeLayout>(ResourceIds.fl_clock_size)
            val flipClock = this@FloatingClockPresenter.view.findViewById<FlipClockView>(ResourceIds.flip_clock)
            val margin = this@FloatingClockPresenter.view.context.resources.getDimensionPixelSize(DimenRes.clock_margin);
            val textSize = TextSizeMetrics.getBaseTextSize(flipClock.clockWidth, "text_size_default")
            flClockSize.setRadius((2f * textSize / 9).toInt() + margin)
            val params = flipClock.layoutParams as RelativeLayout.LayoutParams
            params.leftMargin = margin + (textSize / 6).toInt()
            params.rightMargin = params.leftMargin
            flipClock.layoutParams = params
            flipClock.showAnimation = false
            flipClock.showSecond = SettingsRepo.isClockSecond
            flipClock.textSize = "text_size_default"
            flipClock.setShow24h(SettingsRepo.is24HourClock)
            flipClock.layoutViews()
        }
    }

    override fun saveTextSize(size: String) {
        SettingsRepo.setClockSize(size)
    }

    override fun onRelease() {
        // Passing null removes every pending callback and message, which stops the updateTime
        // loop.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Formats the current time in 12- or 24-hour form, with or without seconds, from settings read
     * on each run, so toggles take effect on the next tick. When timeView is null the text step is
     * skipped, but the width check and rescheduling still run. Each run posts itself again after
     * 1000 ms.
     */
    private fun updateTime(context: Context) {
        val is24HourClock = SettingsRepo.is24HourClock
        val withSecond = SettingsRepo.isClockSecond
        var formattedTime = ""
        // Only one loop runs: a new call replaces the pending tick.
        handler.removeCallbacksAndMessages(null)
        timeView?.let {
            if (is24HourClock) {
                val date = Date()
                formattedTime = if(withSecond)
                    DateUtils.format24hWithSecond(date)
                else
                    DateUtils.format24h(date)
            } else {
                val date = Date()
                formattedTime = if(withSecond)
                    DateUtils.format12hWithSecond(date)
                else
                    DateUtils.format12h(date)
            }
            it.text = formattedTime
        }
        updateTextWidth()
        handler.postDelayed({ updateTime(context) }, 1000)
    }

    /**
     * Width depends only on whether seconds are shown: 100 dp with seconds and 84 dp without,
     * converted with the system display density. At density 2.0, turning seconds off gives 168 px
     * before DensityUtil.round.
     */
    private fun updateTextWidth() {
        if (showSecond == SettingsRepo.isClockSecond) {
            return
        }
        showSecond = SettingsRepo.isClockSecond
        timeView!!.apply {
            val params = layoutParams
            params.width = DensityUtil.round(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    if (showSecond) 100f else 84f,
                    Resources.getSystem().displayMetrics
                )
            )
            // Reassigning layoutParams makes the view request a new layout with the changed width.
            layoutParams = params
        }
    }
}
