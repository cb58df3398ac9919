/*
 * Specializes the clock settings card from BaseClockPresenter for a countdown timer: it supplies
 * the timer's preference key and window class, and its style and size as stored in SettingsRepo.
 * It also adds a grid of twelve duration options. Picking a duration or toggling the switch resets
 * SettingsRepo.startTime to now, and the preview is redrawn as digital text or as a flip clock,
 * depending on the saved style. bindModel calls the base version first and then hides the
 * clock-only controls.
 */
package com.caldazo.avengers.floating.presenter

import adapter.SettingsRepo
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import app.model.ModelItem
import com.caldazo.floating.clock.timer.R
import app.textmetrics.TextSizeMetrics
import com.caldazo.walkr.util.DensityUtil
import com.caldazo.avengers.floating.FloatingManager
import com.caldazo.avengers.floating.view.FlipClockView
import com.caldazo.avengers.floating.window.FloatingTimerItem
import com.caldazo.walkr.theme.ThemeRectRelativeLayout
import com.caldazo.walkr.theme.ThemeSwitch
import com.caldazo.walkr.theme.ThemeTextView
import com.caldazo.walkr.util.DateUtils

class FloatingTimerPresenter : BaseClockPresenter() {
    override fun onSwitchToggle(switchButton: ThemeSwitch): Boolean {
        // Every toggle restarts the countdown from the current time, whichever way the switch
        // moves.
        SettingsRepo.startTime = System.currentTimeMillis()
        return false
    }

    override val preferenceKey: String
        get() = "key_floating_timer"
    override val floatingClass: Class<*>
        get() = FloatingTimerItem::class.java
    override fun getClockStyle(): String = SettingsRepo.timerStyle
    override fun getTextSize(): String = SettingsRepo.timerSize

    override fun saveClockStyle(style: String) {
        SettingsRepo.timerStyle = style
        // getClockStyle() reads SettingsRepo.timerStyle, so this check sees the style that was just
        // saved above.
        if (getClockStyle() == "clock_style_digital") {
            // timerDuration is in minutes and is converted to milliseconds before formatting, e.g.
            // 5 becomes 5 * 60 * 1000 = 300000.
            timeView?.text = DateUtils.formatDuration(SettingsRepo.timerDuration * 60 * 1000L)
            val layoutParams = timeView!!.layoutParams
            // Fixes the preview width at 100dp, converted with the system display density, e.g.
            // 200 px at density 2.0.
            layoutParams.width = DensityUtil.round(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    100f,
                    Resources.getSystem().displayMetrics
                )
            )
            timeView!!.layoutParams = layoutParams
        } else {
            val flipClockView = view.findViewById<FlipClockView>(R.id.flip_clock)
            val container = view.findViewById<ThemeRectRelativeLayout>(R.id.flip_clock_container)

            val extraPadding = view.context.resources.getDimensionPixelSize(R.dimen.padding_size_large)
            // Corner radius and side margins scale with the text size for the clock width. With a
            // text size of 90, the radius is 2 * 90 / 9 = 20 plus the large padding, and each
            // margin is 90 / 6 = 15 plus that padding.
            val textSize = TextSizeMetrics.getTextSize(flipClockView.clockWidth, "text_size_default")
            container.setRadius((2 * textSize / 9).toInt() + extraPadding)
            val layoutParams = flipClockView.layoutParams as RelativeLayout.LayoutParams
            layoutParams.leftMargin = extraPadding + (textSize / 6).toInt()
            layoutParams.rightMargin = layoutParams.leftMargin
            flipClockView.layoutParams = layoutParams

            // These properties are set before setCountdown and layoutViews, so they are in place
            // when the views are laid out.
            flipClockView.showAnimation = false
            flipClockView.showSecond = true
            flipClockView.textSize = "text_size_default"
            flipClockView.setCountdown(SettingsRepo.timerDuration, SettingsRepo.startTime)
            flipClockView.layoutViews()
        }
    }

    override fun saveTextSize(size: String) {
        SettingsRepo.timerSize = size
    }

    override fun bindModel(modelItem: ModelItem) {
        super.bindModel(modelItem)

        view.findViewById<View>(R.id.clock_only_option).visibility = View.GONE
        view.findViewById<View>(R.id.clock_only_setting).visibility = View.GONE

        val ids =
            arrayOf(R.id.timer_option_1, R.id.timer_option_2, R.id.timer_option_3, R.id.timer_option_4, R.id.timer_option_5, R.id.timer_option_6, R.id.timer_option_7, R.id.timer_option_8, R.id.timer_option_9, R.id.timer_option_10, R.id.timer_option_11, R.id.timer_option_12)
        // each option's tag holds its duration in minutes
        for (i in ids.indices) {
            val relativeLayout = view.findViewById<ThemeRectRelativeLayout>(ids[i])
            // The tag must be a decimal integer string; any other tag makes toInt throw while
            // binding.
            val duration = (relativeLayout.tag as String).toInt()
            // Only the option equal to the saved duration is highlighted here; the others keep
            // their layout colors, and if none matches, nothing is highlighted.
            if (duration == SettingsRepo.timerDuration) {
                relativeLayout.colorMode = 5
                (relativeLayout.getChildAt(0) as ThemeTextView).colorMode = 0
            }
        }
        for (i in ids.indices) {
            view.findViewById<View>(ids[i]).setOnClickListener {
                val duration = (it.tag as String).toInt()
                SettingsRepo.timerDuration = duration
                // Choosing a duration also restarts the countdown from now, so the preview shows
                // the full new duration.
                SettingsRepo.startTime = System.currentTimeMillis()
                // Resets every option to the unselected colors first and then highlights the
                // tapped one, so exactly one stays highlighted.
                for (i in ids.indices) {
                    val relativeLayout = view.findViewById<ThemeRectRelativeLayout>(ids[i])
                    relativeLayout.colorMode = 1
                    (relativeLayout.getChildAt(0) as ThemeTextView).colorMode = 5
                }
                (it as ThemeRectRelativeLayout).colorMode = 5
                (it.getChildAt(0) as ThemeTextView).colorMode = 0

                if (getClockStyle() == "clock_style_digital") {
                    timeView?.text = DateUtils.formatDuration(SettingsRepo.timerDuration * 60 * 1000L)
                } else {
                    val flipClockView = view.findViewById<FlipClockView>(R.id.flip_clock)
                    flipClockView.setCountdown(SettingsRepo.timerDuration, SettingsRepo.startTime)

                    // Besides the card's own preview, the flip clock in the live timer window is
                    // also updated when FloatingManager has a view for the class; this local view
                    // shadows the presenter's.
                    val view = FloatingManager.getView(floatingClass)
                    view?.findViewById<FlipClockView>(R.id.flip_clock)?.setCountdown(SettingsRepo.timerDuration, SettingsRepo.startTime)
                }
            }
        }
    }
}
