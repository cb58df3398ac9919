/*
 * Shows the CPU usage in a floating window as a number above a line curve of recent values.
 * createView inflates the shared curve layout, shows only the usage indicator and fills the text
 * once from a main-dispatcher coroutine. It then registers the inner listener as a DeviceManager
 * frequency listener, and each callback writes the total and adds it as a curve point. release
 * removes the listener again.
 */
package com.caldazo.avengers.floating.window

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import adapter.SettingsRepo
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

class FloatingCpuUsage : FloatingWindow {
    private lateinit var contentView: TextView
    private lateinit var curveView: MathCurveView
    /**
     * A single instance is shared by createView and release, so the removal matches the
     * registration.
     */
    private val usageListener = CpuUsageWindowListener()

    private fun toggleViewVisibility(target: View, trigger: View) {
        // Shows the controls when they are GONE and hides them otherwise, so a tap after the
        // auto-hide brings them back.
        FloatingControls.animateVisibility(target, target.visibility == View.GONE)
    }

    private fun hideView(target: View) {
        FloatingControls.animateVisibility(target, false)
    }

    override fun createView(context: Context): View {
        val view = DensityUtil.inflate(context, LayoutRes.floating_curve)
        view.findViewById<View>(ResourceIds.usage_indicator).visibility = View.VISIBLE
        view.findViewById<View>(ResourceIds.temp_indicator).visibility = View.GONE
        contentView = view.findViewById(ResourceIds.content)
        curveView = view.findViewById(ResourceIds.curve_view)
        curveView.visibility = View.VISIBLE
        curveView.setMaxPoint(BigDecimal(100))
        curveView.showDots = false
        curveView.showAxis = false
        curveView.showSecondary = false
        curveView.primaryColor = view.resources.getColor(ColorIds.curve_color)
        curveView.shadowAlpha = 0.25f
        SettingsRepo.scope.launch(Dispatchers.Main) {
            // The initial value is the raw number from getCpuUsage, written as plain text with no
            // formatter.
            FloatingControls.setAdaptiveText(contentView, DeviceManager.getCpuUsage().toString())
        }
        FloatingControls.applyCpuUsageTheme(view)

        // Added after both lateinit views are set, since the callback reads contentView and
        // curveView.
        DeviceManager.addFrequencyListener(usageListener)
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
        return "key_floating_cpu_usage"
    }

    override fun release() {
        DeviceManager.removeFrequencyListener(usageListener)
    }

    private inner class CpuUsageWindowListener : DeviceManager.FrequencyListener {
        override fun onUsageUpdate(
            frequency: List<Long>,
            mins: List<Long>,
            maxs: List<Long>,
            total: Int,
        ) {
            // Only total is used and the frequency, min and max lists are ignored, so a total of
            // 37 shows as "37" and adds a curve point of 37.
            FloatingControls.setAdaptiveText(contentView, total.toString())
            curveView.addPoint(BigDecimal(total))
        }
    }
}
