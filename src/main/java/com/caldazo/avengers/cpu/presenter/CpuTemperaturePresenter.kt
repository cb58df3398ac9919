/*
 * Shows the live CPU temperature as a number and as a rolling curve. bindModel assigns the views,
 * seeds the curve from DeviceManager's temperature history and sets the unit icon, then registers
 * a temperature listener and a device state listener. Each temperature callback adds a point and
 * updates the text, and suspendBind sets the current reading once. onRelease removes both
 * listeners.
 */
package com.caldazo.avengers.cpu.presenter

import adapter.ValueFormatter
import app.model.ModelItem
import app.resources.ResourceIds
import com.caldazo.avengers.manager.DeviceManager
import com.caldazo.walkr.math.MathCurveView
import com.caldazo.walkr.presenter.Presenter
import com.caldazo.walkr.theme.ThemeIcon
import com.caldazo.walkr.theme.ThemeTextView
import java.math.BigDecimal

class CpuTemperaturePresenter : Presenter() {
    private lateinit var curveView: MathCurveView
    private lateinit var temperatureView: ThemeTextView

    private val temperatureListener = object : DeviceManager.PercentListener {
        // Adds the raw integer reading to the curve and shows the formatted value; a reading above
        // 100 lies beyond the curve's set maximum.
        override fun update(temperature: Int) {
            curveView.addPoint(BigDecimal(temperature))
            temperatureView.text = ValueFormatter.formatTemperatureValue(temperature)
        }
    }

    private val themeListener = object : DeviceManager.DeviceStateListener {
        // Refreshes the unit icon on any state change, ignoring the active flag.
        override fun onStateChanged(active: Boolean) {
            view.findViewById<ThemeIcon>(ResourceIds.temperatureUnit).imageResId = ValueFormatter.getTemperatureUnitResId()
        }
    }

    override fun bindModel(data: ModelItem) {
        temperatureView = view.findViewById(ResourceIds.temperatureValue)

        curveView = view.findViewById(ResourceIds.curveView)
        // Up to 40 points on a 0 to 100 scale, the same setup as the dashboard curve.
        curveView.maxCounts = 40
        curveView.setMaxPoint(BigDecimal(100))
        curveView.showAxis = false
        curveView.showSecondary = false

        // Seeds the curve with past readings, each converted with toInt, so it has data before the
        // first callback.
        val initialTemperatures = ArrayList<BigDecimal>()
        DeviceManager.getTemperatureHistory().forEach {
            initialTemperatures.add(BigDecimal(it.toInt()))
        }
        
        curveView.setPrimaryPoints(initialTemperatures)

        view.findViewById<ThemeIcon>(ResourceIds.temperatureUnit).imageResId = ValueFormatter.getTemperatureUnitResId()

        // Registered only after the views are assigned, since the callbacks use the lateinit
        // fields.
        DeviceManager.addPercentListener(temperatureListener)
        DeviceManager.addDeviceStateListener(themeListener)
    }

    override suspend fun suspendBind(data: ModelItem) {
        temperatureView.text = ValueFormatter.formatTemperatureValue(DeviceManager.getTemperature())
    }

    /**
     * Removes the same listener instances added in bindModel.
     */
    override fun onRelease() {
        DeviceManager.removePercentListener(temperatureListener)
        DeviceManager.removeDeviceStateListener(themeListener)
    }
}
