/*
 * Shows one progress bar and one percentage label per CPU core in a floating window, filled from
 * frequency updates. createView builds the rows in pairs, one in the left column and one in the
 * right, and keeps each row's bar and label in two parallel lists before it registers the
 * listener. Each update writes core i's percentage into the i-th recorded row. release unregisters
 * the same listener object and empties both lists, so a later update changes nothing.
 */
package com.caldazo.avengers.floating.window

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.caldazo.avengers.floating.FloatingControls
import com.caldazo.avengers.manager.DeviceManager
import com.caldazo.walkr.theme.ThemeProgressbar
import com.caldazo.walkr.theme.ThemeTextView
import com.caldazo.walkr.util.DensityUtil
import kotlin.random.Random

class CpuProgressFloatingWindow : FloatingWindow {
    /**
     * Parallel to percentTexts: index i of both lists is the row for core i, in the order the rows
     * were created.
     */
    private val progressBars: MutableList<ThemeProgressbar> = mutableListOf()
    private val percentTexts: MutableList<TextView> = mutableListOf()

    /**
     * Inflates one core row and appends its bar and label to the lists, so the order of calls
     * decides which core each row shows.
     */
    private fun createCoreView(root: View): View {
        val coreView = DensityUtil.inflate(root.context, com.caldazo.floating.clock.timer.R.layout.widget_progress_item)
        val progressBar = coreView.findViewById<ThemeProgressbar>(com.caldazo.floating.clock.timer.R.id.progress)
        val percentText = coreView.findViewById<ThemeTextView>(com.caldazo.floating.clock.timer.R.id.percent)
        // Random placeholder between 20 and 100 until real frequencies arrive
        val previewValue = (Random.nextFloat() * 80f + 20f).toLong()
        progressBars.add(progressBar)
        percentTexts.add(percentText)
        progressBar.setProgress(previewValue)
        percentText.text = previewValue.toString()
        return coreView
    }

    override fun createView(context: Context): View {
        val view = DensityUtil.inflate(context, com.caldazo.floating.clock.timer.R.layout.window_cpu_progress)
        val leftColumn = view.findViewById<LinearLayout>(com.caldazo.floating.clock.timer.R.id.left)

        val rightColumn = view.findViewById<LinearLayout>(com.caldazo.floating.clock.timer.R.id.right)

        // Each pass adds one core view to each of the two columns
        var i = 0
        // With 8 cores the loop runs at i = 0, 2, 4 and 6, which makes 8 rows; the list order
        // alternates left, right, so cores 0, 2, 4 and 6 sit in the left column and cores 1, 3, 5
        // and 7 in the right.
        while (i < DeviceManager.getCoreCount()) {
            leftColumn.addView(createCoreView(view))
            rightColumn.addView(createCoreView(view))
            i += 2
        }
        FloatingControls.applyCpuProgressTheme(view)

        DeviceManager.registerFrequencyListener(frequencyListener)
        return view
    }

    override fun getName(): String = "key_floating_cpu_progress"

    override fun release() {
        DeviceManager.unregisterFrequencyListener(frequencyListener)
        progressBars.clear()
        percentTexts.clear()
    }

    private val frequencyListener = object : DeviceManager.FrequencyListener {
        override fun onFrequencyUpdate(freqList: List<Long>, minList: List<Long>, maxList: List<Long>, usage: Int) {
            for (i in freqList.indices) {
                // Cores beyond the number of rows that were built are skipped, and after release
                // the empty lists turn every update into a no-op.
                if (i < progressBars.size) {
                    // Truncated to whole percent, e.g. 1200000 * 100 / 2400000 = 50; a core whose
                    // frequencies read 0 gives 0.
                    val percent = (freqList[i] * 100.0 / maxList[i]).toLong()
                    progressBars[i].setProgress(percent, true)
                    percentTexts[i].text = percent.toString()
                }
            }
        }
    }
}
