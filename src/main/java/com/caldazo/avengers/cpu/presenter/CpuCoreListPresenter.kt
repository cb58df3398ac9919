/*
 * Shows one row per CPU core, each with a progress bar, a frequency label and a percent label,
 * laid out across two columns. bindModel rebuilds the rows and keeps their views in three parallel
 * lists whose positions match core indices, then registers a frequency listener with
 * DeviceManager. Each update writes into those lists by index, and onRelease unregisters the
 * listener.
 */
package com.caldazo.avengers.cpu.presenter

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import adapter.ValueFormatter
import app.model.ModelItem
import app.resources.LayoutRes
import app.resources.ResourceIds
import com.caldazo.avengers.manager.DeviceManager
import com.caldazo.walkr.presenter.Presenter
import com.caldazo.walkr.theme.ThemeProgressbar
import com.caldazo.walkr.theme.ThemeTextView
import com.caldazo.walkr.util.DensityUtil

class CpuCoreListPresenter: Presenter() {

    /**
     * Parallel lists: entry n in each belongs to core n, because createCoreView is called in
     * ascending core order.
     */
    private val progressBars = ArrayList<ThemeProgressbar>()
    private val percentViews = ArrayList<TextView>()
    private val frequencyViews = ArrayList<TextView>()

    private val listener =
        object: DeviceManager.FrequencyListener {
            override fun onFrequencyUpdated(frequency: List<Long>, mins: List<Long>, maxs: List<Long>, percent: Int) {
                for (index in frequency.indices) {
                    // Cores with no bound row are skipped, so a frequency list longer than the
                    // views cannot index past the lists.
                    if (index < progressBars.size) {
                        val frequencyValue = frequency[index]
                        val frequencyMax = maxs[index]
                        // Percent of the core's max, truncated: a frequency of 1200000 against a
                        // max of 2400000 gives 50.
                        val progress = (frequencyValue.toDouble() / frequencyMax * 100).toLong()
                        progressBars[index].setProgress(progress, true)
                        frequencyViews[index].text = ValueFormatter.formatFrequency(frequency[index])
                        percentViews[index].text = progress.toString()
                    }
                }
            }
        }

    @SuppressLint("SetTextI18n")
    private fun createCoreView(index: Int): View {
        val coreView = DensityUtil.inflate(view.context, LayoutRes.coreItem)
        val progressbar: ThemeProgressbar = coreView.findViewById(ResourceIds.coreProgress)
        val title: ThemeTextView = coreView.findViewById(ResourceIds.coreTitle)
        val frequency: ThemeTextView = coreView.findViewById(ResourceIds.coreFrequency)
        val percent: ThemeTextView = coreView.findViewById(ResourceIds.corePercent)
        progressbar.setProgress(0)
        title.text = (index + 1).toString() + "."
        frequency.text = ValueFormatter.formatFrequency(0)
        percent.text = "0"
        progressBars.add(progressbar)
        percentViews.add(percent)
        frequencyViews.add(frequency)
        return coreView
    }

    override fun bindModel(model: ModelItem) {
        val coreCount = DeviceManager.getCoreCount()
        // Clearing the lists and both columns first keeps a repeated bind from appending duplicate
        // rows.
        progressBars.clear()
        percentViews.clear()
        frequencyViews.clear()
        val leftColumn = view.findViewById<LinearLayout>(ResourceIds.coreListLeft)
        leftColumn.removeAllViews()
        val rightColumn = view.findViewById<LinearLayout>(ResourceIds.coreListRight)
        rightColumn.removeAllViews()
        // Cores alternate between the two columns
        var i = 0
        // Even cores go left and odd cores go right: with 5 cores, the left column holds 1., 3.,
        // 5. and the right holds 2., 4.
        while (i < coreCount) {
            leftColumn.addView(createCoreView(i))
            if (i + 1 < coreCount) {
                rightColumn.addView(createCoreView(i + 1))
            }
            i += 2
        }
        // Registered only after all rows exist, so callbacks find the lists filled.
        DeviceManager.addFrequencyListener(listener)
    }

    override fun onRelease() {
        DeviceManager.removeFrequencyListener(listener)
    }
}
