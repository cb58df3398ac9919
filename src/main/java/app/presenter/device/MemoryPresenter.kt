/*
 * Shows disk and memory usage in the bound view. Disk figures are computed once per bind, while
 * memory figures are shown at bind time and then kept current by a listener that bindModel
 * registers with DeviceManager. The listener writes to lateinit view fields that bindModel
 * assigns, and it is only registered after they are set. onRelease removes that same listener
 * instance so that later updates stop reaching this view.
 */
package app.presenter.device

import android.annotation.SuppressLint
import android.widget.TextView
import adapter.ValueFormatter
import app.model.ModelItem
import app.resources.ResourceIds
import com.caldazo.avengers.manager.DeviceManager
import com.caldazo.walkr.presenter.Presenter

class MemoryPresenter : Presenter() {
    private lateinit var memoryUsedView: TextView
    private lateinit var memoryAvailableView: TextView
    private lateinit var memoryUsedPercentView: TextView
    private lateinit var memoryAvailablePercentView: TextView
    private val listener: DeviceManager.MemoryListener = object : DeviceManager.MemoryListener {
        @SuppressLint("SetTextI18n")
        override fun onMemoryChanged(
            availableMemory: Long, totalMemory: Long, threshold: Long, activeMemory: Long
        ) {
            // The percent comes from DeviceManager, while the byte figures come from the callback
            // arguments.
            val percentUsed = DeviceManager.getMemoryUsedPercent()
            // Used memory is derived as total minus available; for example, a total of 8 GiB with
            // 3 GiB available shows 5 GiB used.
            memoryUsedView.text = ValueFormatter.formatBytes(totalMemory - availableMemory)
            memoryAvailableView.text = ValueFormatter.formatBytes(availableMemory)
            memoryUsedPercentView.text = "$percentUsed%"
            memoryAvailablePercentView.text = "${100 - percentUsed}%"
        }
    }

    @SuppressLint("SetTextI18n")
    override fun bindModel(model: ModelItem) {
        val totalDisk = DeviceManager.getTotalDisk()
        val availableDisk = DeviceManager.getAvailableDisk()
        val usedDisk = totalDisk - availableDisk
        // The available percent shown later is 100 minus this value, so a used value of 30
        // displays as 30% and 70%, and the pair always sums to 100.
        val diskUsagePercent = usedDisk * 100 / totalDisk
        val totalMemory = DeviceManager.getTotalMemory()
        val availableMemory = DeviceManager.getAvailableMemory()
        val usedMemory = totalMemory - availableMemory
        val memoryUsagePercent = usedMemory * 100 / totalMemory

        view.findViewById<TextView>(ResourceIds.diskTotal).text =
            ValueFormatter.formatBytes(totalDisk)
        view.findViewById<TextView>(ResourceIds.diskUsed).text =
            ValueFormatter.formatBytes(usedDisk)
        view.findViewById<TextView>(ResourceIds.diskAvailable).text =
            ValueFormatter.formatBytes(availableDisk)
        view.findViewById<TextView>(ResourceIds.diskUsedPercent).text = "$diskUsagePercent%"
        view.findViewById<TextView>(ResourceIds.diskAvailablePercent).text =
            "${100 - diskUsagePercent}%"

        // Only the memory views are kept in fields, because the listener rewrites them later; the
        // disk views are written once and never held.
        memoryUsedView = view.findViewById(ResourceIds.memoryUsed)
        memoryUsedPercentView = view.findViewById(ResourceIds.memoryUsedPercent)
        memoryAvailableView = view.findViewById(ResourceIds.memoryAvailable)
        memoryAvailablePercentView = view.findViewById(ResourceIds.memoryAvailablePercent)

        view.findViewById<TextView>(ResourceIds.memoryTotal).text =
            ValueFormatter.formatBytes(totalMemory)

        memoryUsedView.text = ValueFormatter.formatBytes(usedMemory)
        memoryAvailableView.text = ValueFormatter.formatBytes(availableMemory)
        memoryUsedPercentView.text = "$memoryUsagePercent%"
        memoryAvailablePercentView.text = "${100 - memoryUsagePercent}%"

        // Registration comes after the view fields are assigned, so a callback arriving right away
        // finds them initialized.
        DeviceManager.addMemoryListener(listener)
    }

    /**
     * This removes the same listener object that bindModel added.
     */
    override fun onRelease() {
        DeviceManager.removeMemoryListener(listener)
    }
}
