/*
 * Drives the options for a floating clock: the user picks a flip or a digital clock face and one
 * of five text sizes. bindModel first shows the stored choices without touching the live window,
 * then wires each option's click to applyClockStyle or applyTextSize. Both apply methods persist
 * the choice through the abstract save hooks, restyle the option rows, and, when the floating
 * window is showing, hide and show it again so it picks up the new setting. refreshFloatingView
 * keeps the presenter's own view and the live window on the same colour theme.
 */
package com.caldazo.avengers.floating.presenter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import adapter.SettingsRepo
import app.model.ModelItem
import app.resources.LayoutRes
import app.resources.ResourceIds
import com.caldazo.avengers.floating.FloatingControls
import com.caldazo.avengers.floating.FloatingManager
import com.caldazo.walkr.theme.ThemeRectRelativeLayout
import com.caldazo.walkr.theme.ThemeTextView
import com.caldazo.walkr.util.ViewUtils

/**
 * Subclasses supply storage through the four abstract getters and savers; the strings passed are
 * "clock_style_flip" or "clock_style_digital" and "text_size_small" through "text_size_largest".
 */
abstract class BaseClockPresenter : HomeEntryPresenterBase() {

    /**
     * Time label of the digital face inside the presenter's view; it is assigned only when the
     * digital layout is inflated, so it stays null until a digital style has been applied once.
     */
    protected var timeView: TextView? = null
        private set

    // Abstract methods to be implemented by subclasses
    abstract fun getClockStyle(): String
    abstract fun getTextSize(): String
    abstract fun saveClockStyle(style: String)
    abstract fun saveTextSize(size: String)

    /**
     * Any style other than the flip literal gets the plain theme. The live window is themed only
     * when FloatingManager returns a view for floatingClass, so a clock that is not showing is
     * skipped.
     */
    override fun refreshFloatingView() {
        if (getClockStyle() == "clock_style_flip") {
            FloatingControls.applyFlipClockTheme(view, SettingsRepo.getColorName(preferenceKey))
            FloatingManager.getView(floatingClass)?.let {
                FloatingControls.applyFlipClockTheme(it, SettingsRepo.getColorName(preferenceKey))
            }
        } else {
            FloatingControls.applyTheme(view, SettingsRepo.getColorName(preferenceKey))
            FloatingManager.getView(floatingClass)?.let {
                FloatingControls.applyTheme(it, SettingsRepo.getColorName(preferenceKey))
            }
        }
    }

    /**
     * Swaps the clock face inside the container of the presenter's view. Inflation happens before
     * saveClockStyle, so a subclass's save hook can already find the new face's views.
     */
    private fun applyClockStyle(style: String, reshow: Boolean = true) {
        val container = view.findViewById<ViewGroup>(ResourceIds.fl_clock_container)

        if (style == "clock_style_flip") {
            val flipClock = ViewUtils.inflate(
                pContext.context,
                LayoutRes.floating_clock_flip
            )
            container.removeAllViews()
            container.addView(flipClock)
        } else {
            val digitalClock = ViewUtils.inflate(
                pContext.context,
                LayoutRes.floating_clock_digital
            )
            container.removeAllViews()
            container.addView(digitalClock)
            timeView = view.findViewById(ResourceIds.tv_time)
        }

        saveClockStyle(style)

        val flFlip = view.findViewById<ThemeRectRelativeLayout>(ResourceIds.fl_style_flip)
        val flDigital = view.findViewById<ThemeRectRelativeLayout>(ResourceIds.fl_style_digital)
        val tvFlip = view.findViewById<ThemeTextView>(ResourceIds.tv_style_flip)
        val tvDigital = view.findViewById<ThemeTextView>(ResourceIds.tv_style_digital)
        // The chosen style's frame gets colorMode 5 and its label 0, while the other option gets 1
        // and 5; applyTextSize uses the same pairs for selected and unselected sizes.
        if (style == "clock_style_flip") {
            flFlip.colorMode = 5
            flDigital.colorMode = 1
            tvFlip.colorMode = 0
            tvDigital.colorMode = 5
        } else {
            flFlip.colorMode = 1
            flDigital.colorMode = 5
            tvFlip.colorMode = 5
            tvDigital.colorMode = 0
        }

        // Needs to refresh the floating clock, except while binding
        if (reshow && FloatingManager.isShowing(floatingClass)) {
            // Hiding then showing rebuilds the window, so it is created again with the newly saved
            // style.
            FloatingManager.hide(floatingClass)
            FloatingManager.show(pContext.context, floatingClass)
        }
        // Runs even while binding, so the freshly inflated face in the presenter's view receives
        // the theme colours.
        refreshFloatingView()
    }

    /**
     * Persists first, then resets all five options to the unselected pair (frame 1, text 5) before
     * marking the chosen one; a size string that matches no branch leaves every option unselected.
     */
    private fun applyTextSize(size: String, reshow: Boolean = true) {
        saveTextSize(size)
        val flTextSmall = view.findViewById<ThemeRectRelativeLayout>(ResourceIds.fl_text_small)
        flTextSmall.colorMode = 1
        val flTextDefault = view.findViewById<ThemeRectRelativeLayout>(ResourceIds.fl_text_default)
        flTextDefault.colorMode = 1
        val flTextMedium = view.findViewById<ThemeRectRelativeLayout>(ResourceIds.fl_text_medium)
        flTextMedium.colorMode = 1
        val flTextLarge = view.findViewById<ThemeRectRelativeLayout>(ResourceIds.fl_text_large)
        flTextLarge.colorMode = 1
        val flTextLargest = view.findViewById<ThemeRectRelativeLayout>(ResourceIds.fl_text_largest)
        flTextLargest.colorMode = 1

        val tvTextSmall = view.findViewById<ThemeTextView>(ResourceIds.tv_text_small)
        tvTextSmall.colorMode = 5
        val tvTextDefault = view.findViewById<ThemeTextView>(ResourceIds.tv_text_default)
        tvTextDefault.colorMode = 5
        val tvTextMedium = view.findViewById<ThemeTextView>(ResourceIds.tv_text_medium)
        tvTextMedium.colorMode = 5
        val tvTextLarge = view.findViewById<ThemeTextView>(ResourceIds.tv_text_large)
        tvTextLarge.colorMode = 5
        val tvTextLargest = view.findViewById<ThemeTextView>(ResourceIds.tv_text_largest)
        tvTextLargest.colorMode = 5
        when (size) {
            "text_size_largest" -> {
                flTextLargest.colorMode = 5
                tvTextLargest.colorMode = 0
            }

            "text_size_large" -> {
                flTextLarge.colorMode = 5
                tvTextLarge.colorMode = 0
            }

            "text_size_default" -> {
                flTextDefault.colorMode = 5
                tvTextDefault.colorMode = 0
            }

            "text_size_medium" -> {
                flTextMedium.colorMode = 5
                tvTextMedium.colorMode = 0
            }

            "text_size_small" -> {
                flTextSmall.colorMode = 5
                tvTextSmall.colorMode = 0
            }
        }

        // refresh the floating clock size, except while binding
        if (reshow && FloatingManager.isShowing(floatingClass)) {
            FloatingManager.hide(floatingClass)
            FloatingManager.show(pContext.context, floatingClass)
        }

    }

    override fun bindModel(model: ModelItem) {
        // Binding only shows the stored values, so the live window is not rebuilt.
        applyClockStyle(getClockStyle(), false)
        applyTextSize(getTextSize(), false)
        // Clock style
        view.findViewById<View>(ResourceIds.fl_style_flip).setOnClickListener {
            applyClockStyle("clock_style_flip")
        }
        view.findViewById<View>(ResourceIds.fl_style_digital).setOnClickListener {
            applyClockStyle("clock_style_digital")
        }
        // Text size
        view.findViewById<View>(ResourceIds.fl_text_small).setOnClickListener {
            applyTextSize("text_size_small")
        }
        view.findViewById<View>(ResourceIds.fl_text_default).setOnClickListener {
            applyTextSize("text_size_default")
        }
        view.findViewById<View>(ResourceIds.fl_text_medium).setOnClickListener {
            applyTextSize("text_size_medium")
        }
        view.findViewById<View>(ResourceIds.fl_text_large).setOnClickListener {
            applyTextSize("text_size_large")
        }
        view.findViewById<View>(ResourceIds.fl_text_largest).setOnClickListener {
            applyTextSize("text_size_largest")
        }
        super.bindModel(model)
    }
}
