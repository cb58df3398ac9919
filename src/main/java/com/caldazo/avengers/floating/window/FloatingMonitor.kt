/*
 * Shows CPU temperature, RAM usage and battery level as three text values in one floating window,
 * without a curve. createView inflates the monitor layout, binds the three text views and fills
 * them once from a main-dispatcher coroutine. It then registers one DeviceManager listener per
 * value, and each listener rewrites only its own text. release removes all three listeners,
 * matching the registrations in createView.
 */
package com.caldazo.avengers.floating.window

import android.content.Context
import android.view.View
import android.widget.TextView
import adapter.SettingsRepo
import adapter.ValueFormatter
import app.resources.LayoutRes
import app.resources.ResourceIds
import com.caldazo.avengers.floating.FloatingControls
import com.caldazo.avengers.manager.DeviceManager
import com.caldazo.walkr.util.DensityUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FloatingMonitor : FloatingWindow {
    private lateinit var contentView: TextView
    private lateinit var textRam: TextView
    private lateinit var textBat: TextView
    /**
     * Each listener is held in a field so that release can pass the same instance to the matching
     * remove call.
     */
    private val cpuTempListener = MonitorCpuTempListener()
    private val ramListener = MonitorRamListener()
    private val batteryListener = MonitorBatteryListener()

    override fun createView(context: Context): View {
        val view = DensityUtil.inflate(context, LayoutRes.floating_monitor)
        contentView = view.findViewById(ResourceIds.content)
        textRam = view.findViewById(ResourceIds.text_ram)
        textBat = view.findViewById(ResourceIds.text_bat)
        // Fills all three values at once so the window is not blank before the first listener
        // callbacks arrive.
        SettingsRepo.scope.launch(Dispatchers.Main) {
            FloatingControls.setAdaptiveText(
                contentView,
                ValueFormatter.formatTemperatureValue(DeviceManager.getCpuTemperature()),
            )
            textRam.setText(DeviceManager.getRamUsage().toString())
            textBat.setText(DeviceManager.getBatteryLevel().toString())
        }
        FloatingControls.applyMonitorTheme(view)

        // Registration follows the view lookups, since each callback writes to one of the lateinit
        // text views.
        DeviceManager.addCpuTempListener(cpuTempListener)
        DeviceManager.addMemoryListener(ramListener)
        DeviceManager.addBatteryListener(batteryListener)

        return view
    }

    override fun getName(): String {
        return "key_floating_monitor"
    }

    override fun release() {
        DeviceManager.removeCpuTempListener(cpuTempListener)
        DeviceManager.removeMemoryListener(ramListener)
        DeviceManager.removeBatteryListener(batteryListener)
    }

    private inner class MonitorCpuTempListener : DeviceManager.PercentListener {
        override fun update(temp: Int) {
            FloatingControls.setAdaptiveText(contentView, ValueFormatter.formatTemperatureValue(temp))
        }
    }

    private inner class MonitorRamListener : DeviceManager.MemoryListener {
        override fun onRamUpdate(
            memAvail: Long,
            totalMem: Long,
            romAvail: Long,
            totalRom: Long,
        ) {
            // The callback's memory and storage arguments are not used; the text is read again
            // from getRamUsage instead.
            textRam.setText(DeviceManager.getRamUsage().toString())
        }
    }

    private inner class MonitorBatteryListener : DeviceManager.BatteryListener {
        override fun onBatteryUpdate(battery: DeviceManager.BatteryInfo) {
            // The battery text comes from the level carried in the callback's BatteryInfo, not
            // from a new getBatteryLevel call.
            textBat.setText(battery.level.toString())
        }
    }
}
