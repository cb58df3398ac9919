/*
 * Plots CPU usage as a curve scaled to 100, seeded with DeviceManager's history and extended by
 * one point per frequency update, while a label shows the latest percent. bindModel must run
 * before suspendBind and before any update, since both use the lateinit views it assigns.
 */
package com.caldazo.avengers.cpu.presenter

import app.model.ModelItem
import app.resources.ResourceIds
import com.caldazo.avengers.manager.DeviceManager
import com.caldazo.walkr.math.MathCurveView
import com.caldazo.walkr.presenter.Presenter
import com.caldazo.walkr.theme.ThemeTextView
import java.math.BigDecimal

class CpuUsageCurvePresenter: Presenter() {

    private lateinit var percentView: ThemeTextView
    private lateinit var curveView: MathCurveView

    private val listener = object: DeviceManager.FrequencyListener {
        override fun onFrequencyUpdated(frequency: List<Long>, mins: List<Long>, maxs: List<Long>, percent: Int) {
            curveView.addPoint(BigDecimal.valueOf(percent.toLong()))
            percentView.text = percent.toString()
        }
    }

    override fun bindModel(model: ModelItem) {
        percentView = view.findViewById(ResourceIds.usagePercent)
        curveView = view.findViewById(ResourceIds.usageCurve)
        curveView.maxCounts = 40
        curveView.setMaxPoint(BigDecimal.valueOf(100))
        curveView.showAxis = false
        curveView.showSecondary = false
        val data = ArrayList<BigDecimal>()
        // History values are truncated to Int before they become points.
        DeviceManager.getFrequencyHistory().forEach {
            data.add(BigDecimal(it.toInt()))
        }
        curveView.setPrimaryPoints(data)
        // Registered last, so the listener never touches the views before they are assigned.
        DeviceManager.addFrequencyListener(listener)
    }

    override suspend fun suspendBind(model: ModelItem) {
        percentView.text = DeviceManager.getCpuUsagePercent().toString()
    }

    override fun onRelease() {
        DeviceManager.removeFrequencyListener(listener)
    }
}
