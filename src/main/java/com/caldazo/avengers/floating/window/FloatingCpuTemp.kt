/*
 * Shows the CPU temperature in a floating window as formatted text above a line curve of recent
 * readings. createView inflates the shared curve layout and shows only the temperature indicator.
 * It then fills the text once from a coroutine on the main dispatcher and registers the inner
 * listener with DeviceManager. After that, each update rewrites the text and appends a point to
 * the curve. release removes that listener, so it is called after createView when the window goes
 * away.
 */
package com.caldazo.avengers.floating.window

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import adapter.SettingsRepo
import adapter.ValueFormatter
import com.caldazo.floating.clock.timer.R.color as ColorIds
import app.resources.LayoutRes
import app.resources.ResourceIds
import com.caldazo.avengers.floating.FloatingControls
import com.caldazo.avengers.manager.DeviceManager
import com.caldazo.walkr.math.MathCurveView
import com.caldazo.walkr.util.DensityUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.math.BigDecimal

class FloatingCpuTemp : FloatingWindow {
    private lateinit var contentView: TextView
    private lateinit var curveView: MathCurveView
    /**
     * Created with the object and reused, so release removes the same instance that createView
     * added.
     */
    private val tempListener = CpuTempWindowListener()

    private fun toggleViewVisibility(target: View, trigger: View) {
        // Flips the controls: a GONE target is animated to visible, and any other state is
        // animated to hidden.
        FloatingControls.animateVisibility(target, target.visibility == View.GONE)
    }

    private fun hideView(target: View) {
        FloatingControls.animateVisibility(target, false)
    }

    override fun createView(context: Context): View {
        val view = DensityUtil.inflate(context, LayoutRes.floating_curve)
        view.findViewById<View>(ResourceIds.usage_indicator).visibility = View.GONE
        view.findViewById<View>(ResourceIds.temp_indicator).visibility = View.VISIBLE
        contentView = view.findViewById(ResourceIds.content)
        curveView = view.findViewById(ResourceIds.curve_view)
        curveView.visibility = View.VISIBLE
        curveView.setMaxPoint(BigDecimal(100))
        curveView.showDots = false
        curveView.showAxis = false
        curveView.showSecondary = false
        curveView.primaryColor = view.resources.getColor(ColorIds.curve_color)
        curveView.shadowAlpha = 0.25f
        // Sets the first value so the text is filled without waiting for the listener's first
        // update.
        SettingsRepo.scope.launch(Dispatchers.Main) {
            FloatingControls.setAdaptiveText(
                contentView,
                ValueFormatter.formatTemperatureValue(DeviceManager.getCpuTemperature()),
            )
        }
        FloatingControls.applyCpuTempTheme(view)

        // Registered only after contentView and curveView are assigned, because update reads both
        // lateinit fields and would throw if called earlier.
        DeviceManager.addCpuTempListener(tempListener)
        FloatingControls.styleCurveView(curveView)
        val controls = view.findViewById<View>(ResourceIds.controls)
        view.findViewById<View>(ResourceIds.touch_area).setOnClickListener { trigger ->
            toggleViewVisibility(controls, trigger)
        }
        // Hide the controls a short while after the window appears
        Handler(
            Looper.getMainLooper()
        ).postDelayed({ hideView(controls) }, 2500L)
        return view
    }

    override fun getName(): String {
        return "key_floating_cpu_temp"
    }

    override fun release() {
        // Pairs with the addCpuTempListener call in createView.
        DeviceManager.removeCpuTempListener(tempListener)
    }

    private inner class CpuTempWindowListener : DeviceManager.PercentListener {
        override fun update(temp: Int) {
            FloatingControls.setAdaptiveText(contentView, ValueFormatter.formatTemperatureValue(temp))
            curveView.addPoint(BigDecimal(temp))
        }
    }
}
