/*
 * Fills a battery details card from DeviceManager and keeps it current. bindModel draws the views
 * once, then registers this presenter for device-state changes and a separate listener for battery
 * changes. Both callbacks redraw every field through updateViews. onRelease removes both
 * registrations, so each bind needs a matching release, or DeviceManager keeps a reference to this
 * presenter.
 */
package com.caldazo.avengers.battery.presenter

import android.annotation.SuppressLint
import android.os.Build
import android.view.View
import android.widget.TextView
import adapter.ValueFormatter
import app.model.ModelItem
import app.resources.ResourceIds
import com.caldazo.avengers.manager.DeviceManager
import com.caldazo.walkr.presenter.Presenter
import com.caldazo.walkr.view.WaveView

class BatteryInfoPresenter : Presenter(), DeviceManager.DeviceStateListener {

    /**
     * Kept in a field so that the instance registered in bindModel is the same one unregistered in
     * onRelease.
     */
    private val batteryListener = object : DeviceManager.BatteryListener {
        override fun onBatteryChanged(battery: DeviceManager.BatteryInfo) {
            updateViews()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateViews() {
        // Every field is read again from DeviceManager on each call; battery level is read here
        // and once more for the wave view.
        view.findViewById<TextView>(ResourceIds.battery_tx01_value).text = "${DeviceManager.batteryLevel()}%"
        view.findViewById<TextView>(ResourceIds.battery_tx12_value).text = DeviceManager.chargingStatus(pContext.context())
        view.findViewById<TextView>(ResourceIds.battery_tx02_value).text = ValueFormatter.formatTemperature(DeviceManager.temperature())
        view.findViewById<TextView>(ResourceIds.battery_tx07_value).text = DeviceManager.chargeCurrent(pContext.context())
        view.findViewById<TextView>(ResourceIds.battery_tx11_value).text = DeviceManager.chargePower(pContext.context())
        view.findViewById<TextView>(ResourceIds.battery_tx05_value).text = DeviceManager.technology()
        // The voltage row is only shown on Android 14 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            view.findViewById<View>(ResourceIds.battery_bar03_voltage).visibility = View.VISIBLE
            view.findViewById<TextView>(ResourceIds.battery_tx13_value).text = DeviceManager.voltage().toString()
        } else {
            view.findViewById<View>(ResourceIds.battery_bar03_voltage).visibility = View.GONE
        }
        view.findViewById<TextView>(ResourceIds.battery_tx06_value).text = DeviceManager.batteryHealth(pContext.context())
        view.findViewById<WaveView>(ResourceIds.battery_wave_value).setProgress(DeviceManager.batteryLevel())
    }

    /**
     * The changed flag is ignored; any state change triggers a full redraw.
     */
    override fun onStateChanged(changed: Boolean) {
        updateViews()
    }

    override fun bindModel(model: ModelItem) {
        // Draws before registering, so the card shows values even if no callback ever arrives.
        updateViews()
        DeviceManager.addStateListener(this)
        DeviceManager.registerBatteryListener(batteryListener)
    }

    override fun onRelease() {
        DeviceManager.removeStateListener(this)
        DeviceManager.unregisterBatteryListener(batteryListener)
    }

}
