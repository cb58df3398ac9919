/*
 * Shows the CPU name, core count, usage percent, temperature and a rolling usage curve in one
 * view. bindModel fills the fixed text, sets up the curve and seeds it from DeviceManager's usage
 * history, then registers three listeners that push later updates into the same views. suspendBind
 * refreshes core frequencies, temperature and percent, and onRelease removes the same three
 * listener objects. The views are lateinit fields assigned in bindModel, so the listener callbacks
 * and suspendBind depend on bindModel having run first.
 */
package com.caldazo.avengers.cpu.presenter

import adapter.ValueFormatter
import android.widget.TextView
import app.model.ModelItem
import app.resources.ResourceIds
import com.caldazo.avengers.manager.DeviceManager
import com.caldazo.walkr.math.MathCurveView
import com.caldazo.walkr.presenter.Presenter
import com.caldazo.walkr.theme.ThemeIcon
import com.caldazo.walkr.theme.ThemeTextView
import java.math.BigDecimal

class CpuDashboardPresenter : Presenter() {
    private lateinit var curveView: MathCurveView
    private lateinit var temperatureView: ThemeTextView
    private lateinit var percentView: ThemeTextView

    /**
     * Each update adds the percent argument to the curve and shows it as text; the frequency, min
     * and max lists are not used here.
     */
    private val usageListener = object : DeviceManager.FrequencyListener {
        override fun onFrequencyUpdate(frequency: List<Long>, mins: List<Long>, maxs: List<Long>, percent: Int) {
            curveView.addPoint(BigDecimal.valueOf(percent.toLong()))
            percentView.text = percent.toString()
        }
    }

    private val temperatureListener = object : DeviceManager.PercentListener {
        // The value passed to this callback is treated as a temperature and formatted for display.
        override fun update(temperature: Int) {
            temperatureView.text = ValueFormatter.formatTemperatureValue(temperature)
        }
    }

    private val themeListener = object : DeviceManager.DeviceStateListener {
        // Looks up the unit icon again on every state change, whatever the active flag is, so a
        // changed temperature unit is shown.
        override fun onStateChanged(active: Boolean) {
            view.findViewById<ThemeIcon>(ResourceIds.temperatureUnit).imageResId = ValueFormatter.getTemperatureUnitResId()
        }
    }

    override fun bindModel(data: ModelItem) {
        view.findViewById<TextView>(ResourceIds.cpuName).text = DeviceManager.getCpuName()
        view.findViewById<TextView>(ResourceIds.coreCount).text = DeviceManager.getCoreCount().toString()

        temperatureView = view.findViewById(ResourceIds.temperatureValue)
        view.findViewById<ThemeIcon>(ResourceIds.temperatureUnit).imageResId = ValueFormatter.getTemperatureUnitResId()

        percentView = view.findViewById<ThemeTextView>(ResourceIds.cpuPercent)

        curveView = view.findViewById(ResourceIds.curveView)
        // The curve holds up to 40 points on a 0 to 100 scale, which matches a percentage.
        curveView.maxCounts = 40
        curveView.setMaxPoint(BigDecimal.valueOf(100))
        curveView.showAxis = false
        curveView.showSecondary = false
        
        // Seeds the curve with past usage so it is not empty before the first callback; each
        // history value goes through toInt before it is wrapped.
        val initialUsages = ArrayList<BigDecimal>()
        DeviceManager.getUsageHistory().forEach {
            initialUsages.add(BigDecimal(it.toInt()))
        }
        
        curveView.setPrimaryPoints(initialUsages)

        // Registered last because the callbacks write to the lateinit fields above; onRelease must
        // remove these exact instances.
        DeviceManager.addFrequencyListener(usageListener)
        DeviceManager.addPercentListener(temperatureListener)
        DeviceManager.addDeviceStateListener(themeListener)
    }

    override suspend fun suspendBind(data: ModelItem) {

        view.findViewById<TextView>(ResourceIds.coreFrequencies).text = ValueFormatter.formatCoreFrequencies(DeviceManager.getMaxFrequencies())
        // Overwrites the temperature and percent text that the listeners also write, so whichever
        // runs last wins.
        temperatureView.text = ValueFormatter.formatTemperatureValue(DeviceManager.getTemperature())
        percentView.text = DeviceManager.getUsagePercent().toString()
    }

    /**
     * Removes the same objects added in bindModel so the manager stops writing into this
     * presenter's views.
     */
    override fun onRelease() {
        DeviceManager.removeFrequencyListener(usageListener)
        DeviceManager.removePercentListener(temperatureListener)
        DeviceManager.removeDeviceStateListener(themeListener)
    }
}
