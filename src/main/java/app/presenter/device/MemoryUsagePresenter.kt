/*
 * Shows the used-memory percent as a number and as a 40-point curve. bindModel draws the current
 * value and DeviceManager's history, then registers a MemoryListener that appends each new sample.
 * onRelease removes that listener, so every bind needs a matching release or the listener keeps
 * writing to old views.
 */
package app.presenter.device

import android.widget.TextView
import app.model.ModelItem
import app.resources.ResourceIds
import com.caldazo.avengers.manager.DeviceManager
import com.caldazo.walkr.math.MathCurveView
import com.caldazo.walkr.presenter.Presenter
import java.math.BigDecimal

class MemoryUsagePresenter : Presenter() {
    /**
     * Both lateinit fields are set only in bindModel, which must run before the listener can fire.
     */
    private lateinit var percentView: TextView
    private lateinit var curveView: MathCurveView

    private val listener: DeviceManager.MemoryListener = object : DeviceManager.MemoryListener {
        override fun onMemoryChanged(
            availableMemory: Long, totalMemory: Long, threshold: Long, activeMemory: Long
        ) {
            // The same percentage is written to the text and appended to the curve, so both stay
            // in step.
            val used = DeviceManager.getMemoryUsedPercent()
            percentView.text = used.toString()
            curveView.addPoint(used.toLong().toBigDecimal())
        }
    }

    override fun bindModel(model: ModelItem) {
        // A total of 0, which getTotalMem returns before meminfo has been read, would make the
        // Long division below throw ArithmeticException.
        val totalMemory = DeviceManager.getTotalMemory()
        val availableMemory = DeviceManager.getAvailableMemory()
        val usedMemory = totalMemory - availableMemory
        // Long division truncates. For example, used 2900 of total 4000 gives 72, not 72.5.
        val percent = usedMemory * 100 / totalMemory

        percentView = view.findViewById(ResourceIds.memoryPercent)
        percentView.text = percent.toString()

        curveView = view.findViewById(ResourceIds.memoryCurve)
        // 40 points is the length DeviceManager keeps for each history, so the whole history fits
        // on the curve.
        curveView.maxCounts = 40
        // The maximum of 100 matches the 0 to 100 percent scale of every point added.
        curveView.setMaxPoint(100L.toBigDecimal())
        curveView.showAxis = false
        curveView.showSecondary = false
        val list = ArrayList<BigDecimal>()
        for (value in DeviceManager.getMemoryHistory()) {
            // Each history value is converted through toInt before plotting.
            val bdValue = BigDecimal(value.toInt())
            list.add(bdValue)
        }
        curveView.setPrimaryPoints(list)
        // Registered only after percentView and curveView are assigned, since the listener writes
        // to both.
        DeviceManager.addMemoryListener(listener)
    }

    override fun onRelease() {
        DeviceManager.removeMemoryListener(listener)
    }
}
