/*
 * Shows RAM usage as a percent and a running curve in a floating window, with a control panel that
 * hides itself and toggles on taps. createView sets up the curve and posts the first percent from
 * a coroutine on the main thread. It then registers a memory listener that updates both text and
 * curve on each change until release unregisters it.
 */
package com.caldazo.avengers.floating.window

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.caldazo.floating.clock.timer.R.color as ColorIds
import app.resources.LayoutRes
import app.resources.ResourceIds
import adapter.SettingsRepo
import com.caldazo.avengers.floating.FloatingControls
import com.caldazo.avengers.manager.DeviceManager
import com.caldazo.walkr.math.MathCurveView
import com.caldazo.walkr.util.DensityUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.math.BigDecimal

class FloatingRamUsage : FloatingWindow {

    override fun getName(): String = "key_floating_ram_usage"

    private lateinit var contentView: TextView
    private lateinit var curveView: MathCurveView

    private val listener = RamUsageListener()

    private inner class RamUsageListener : DeviceManager.MemoryListener {
        override fun onMemoryChanged(
            memAvail: Long,
            totalMem: Long,
            romAvail: Long,
            totalRom: Long
        ) {
            // The listener ignores its arguments and queries DeviceManager again for total and
            // available memory.
            val total = DeviceManager.totalMemory()
            val available = DeviceManager.availableMemory()
            // Used share, truncated to a whole percent: a total of 8,000 with 2,000 available
            // gives 6,000 / 8,000 * 100 = 75.
            val percent = ((total - available).toFloat() / total * 100).toInt()
            FloatingControls.setAdaptiveText(contentView, percent.toString())
            curveView.addPoint(BigDecimal(percent))
        }
    }

    override fun createView(context: Context): View {
        val view: View = DensityUtil.inflate(context, LayoutRes.floatingRamUsage)
        contentView = view.findViewById(ResourceIds.content)
        curveView = view.findViewById(ResourceIds.curve)

        // Scaled 0 to 100 to match the percent values added to the curve.
        curveView.setMaxPoint(BigDecimal(100))
        curveView.showDots = false
        curveView.showAxis = false
        curveView.showSecondary = false
        curveView.primaryColor = view.resources.getColor(ColorIds.curveColor)
        curveView.shadowAlpha = 0.25f

        // The first reading sets only the text; the curve gets its first point from the listener.
        SettingsRepo.scope.launch(Dispatchers.Main) {
            val total = DeviceManager.totalMemory()
            val available = DeviceManager.availableMemory()
            val percent = ((total - available).toFloat() / total * 100).toInt()
            FloatingControls.setAdaptiveText(contentView, percent.toString())
        }
        FloatingControls.applyRamUsageTheme(view)
        DeviceManager.registerMemoryListener(listener)
        FloatingControls.styleCurveView(curveView)

        val controls = view.findViewById<View>(ResourceIds.controlPanel)
        view.findViewById<View>(ResourceIds.clickArea).setOnClickListener {
            // Shows the panel when it is gone and hides it in any other state.
            FloatingControls.animateVisibility(controls, controls.visibility == View.GONE)
        }
        // Hide the control panel shortly after the window appears
        Handler(Looper.getMainLooper()).postDelayed({
            FloatingControls.animateVisibility(controls, false)
        }, 2500L)
        return view
    }

    override fun release() {
        DeviceManager.unregisterMemoryListener(listener)
    }
}
