/*
 * Shows one CPU core as a list item: its number, a frequency curve, a percent value and its min
 * and max frequencies. bindModel reads the core index from the model's arg1 and uses it to pick
 * that core's history, its entry in each frequency update and its min and max values. It also
 * mirrors the item's side margins by even or odd index. The one frequency listener is added in
 * bindModel and removed in onRelease.
 */
package com.caldazo.avengers.cpu.presenter

import android.annotation.SuppressLint
import android.content.res.Resources
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import adapter.ValueFormatter
import app.model.ModelItem
import app.resources.ResourceIds
import com.caldazo.avengers.manager.DeviceManager
import com.caldazo.walkr.math.MathCurveView
import com.caldazo.walkr.presenter.Presenter
import com.caldazo.walkr.theme.ThemeTextView
import java.math.BigDecimal
import kotlin.math.roundToInt

@SuppressLint("SetTextI18n")
class CpuUsageCorePresenter : Presenter() {
    private var position: Int = 0
    private lateinit var percentView: TextView
    private lateinit var curveView: MathCurveView

    private val usageListener = object : DeviceManager.FrequencyListener {
        // Plots this core's current frequency, frequency[position], while the text shows the
        // percent argument that every core item receives.
        override fun onFrequencyUpdate(frequency: List<Long>, mins: List<Long>, maxs: List<Long>, percent: Int) {
            curveView.addPoint(BigDecimal.valueOf(frequency[position]))
            percentView.text = percent.toString()
        }
    }

    override fun bindModel(data: ModelItem) {
        // position is zero based and indexes every per-core list; index 0 is labelled "1.".
        position = data?.arg1 as Int
        percentView = view.findViewById(ResourceIds.corePercent)
        view.findViewById<ThemeTextView>(ResourceIds.coreIndex).text = "${position + 1}."
        curveView = view.findViewById(ResourceIds.curveView)
        // This curve keeps up to 39 points and sets no maximum here, unlike the dashboard curves.
        curveView.maxCounts = 39
        curveView.showAxis = false
        val coreHistories = DeviceManager.getCoreFrequencyHistories()

        val points = ArrayList<BigDecimal>()
        // Seeds the curve from this core's past frequencies so it is not empty before the first
        // callback.
        for (frequency in coreHistories[position]) {
            points.add(BigDecimal(frequency))
        }
        curveView.setPrimaryPoints(points)
        curveView.showSecondary = false

        // Mirror the horizontal margins for even and odd positions
        val margin = (view.layoutParams as ViewGroup.MarginLayoutParams)
        // With density 2.0, index 0 gets 32 px left and 16 px right, and index 1 gets 16 px left
        // and 32 px right.
        if (position % 2 == 0) {
            margin.leftMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics).roundToInt()
            margin.rightMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics).roundToInt()
        } else {
            margin.leftMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics).roundToInt()
            margin.rightMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics).roundToInt()
        }
        // Assigning the params back makes the view lay out again with the new margins.
        view.layoutParams = margin

        DeviceManager.addFrequencyListener(usageListener)
    }

    override suspend fun suspendBind(data: ModelItem) {
        // Min and max frequencies use the same index as the curve, so both lists must hold an
        // entry for this core.
        view.findViewById<ThemeTextView>(ResourceIds.coreMinFrequency).text = ValueFormatter.formatFrequency(DeviceManager.getMinFrequencies()[position])
        view.findViewById<ThemeTextView>(ResourceIds.coreMaxFrequency).text = ValueFormatter.formatFrequency(DeviceManager.getMaxFrequencies()[position])
    }

    override fun onRelease() {
        DeviceManager.removeFrequencyListener(usageListener)
    }
}
