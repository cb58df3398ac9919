/*
 * Shows the battery temperature in a floating window. createView sets it once from the current
 * reading, then the registered listener rewrites it on each battery change until release
 * unregisters it.
 */
package com.caldazo.avengers.floating.window

import android.content.Context
import android.view.View
import android.widget.TextView
import adapter.ValueFormatter
import app.resources.LayoutRes
import app.resources.ResourceIds
import com.caldazo.avengers.floating.FloatingControls
import com.caldazo.avengers.manager.DeviceManager
import com.caldazo.walkr.util.DensityUtil

class BatteryTempWindow : FloatingWindow {

    override fun getName(): String = "key_floating_battery_temp"

    private lateinit var view: View
    private lateinit var contentView: TextView
    private val listener = BatteryTempListener()

    private inner class BatteryTempListener : DeviceManager.BatteryListener {
        override fun onBatteryChanged(battery: DeviceManager.BatteryInfo) {
            // Formats through the same ValueFormatter call as createView, so live updates match
            // the first value.
            FloatingControls.setAdaptiveText(contentView, ValueFormatter.formatTemperatureValue(battery.temperature))
        }
    }

    override fun createView(context: Context): View {
        view = DensityUtil.inflate(context, LayoutRes.batteryTemp)
        // The listener writes contentView, so it is assigned before the listener is registered
        // below.
        contentView = view.findViewById(ResourceIds.content)
        FloatingControls.setAdaptiveText(contentView, ValueFormatter.formatTemperatureValue(DeviceManager.batteryTemperature()))
        FloatingControls.applyBatteryTempTheme(view)
        DeviceManager.registerBatteryListener(listener)
        return view
    }

    override fun release() {
        DeviceManager.unregisterBatteryListener(listener)
    }
}
