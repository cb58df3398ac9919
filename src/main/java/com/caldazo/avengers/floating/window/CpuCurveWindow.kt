/*
 * Draws one scrolling frequency curve per CPU core in a floating window, laid out in two columns.
 * createView builds the curves into curveViews in core order. The registered frequency listener
 * appends each core's current-to-maximum percentage to the curve at the same index. release
 * unregisters the listener and empties the list, so a later createView starts again at index 0.
 */
package com.caldazo.avengers.floating.window

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.caldazo.floating.clock.timer.R.color as ColorIds
import app.resources.LayoutRes
import app.resources.ResourceIds
import com.caldazo.avengers.floating.FloatingControls
import com.caldazo.avengers.manager.DeviceManager
import com.caldazo.walkr.math.MathCurveView
import com.caldazo.walkr.util.DensityUtil
import java.math.BigDecimal

class CpuCurveWindow : FloatingWindow {

    override fun getName(): String = "key_floating_cpu_curve"

    private val curveViews = mutableListOf<MathCurveView>()
    private val listener = CpuCurveListener()

    private inner class CpuCurveListener : DeviceManager.FrequencyListener {
        override fun onFrequencyChanged(
            curFreqs: List<Long>,
            minFreqs: List<Long>,
            maxFreqs: List<Long>,
            usage: Int
        ) {
            // Index i pairs core i with curveViews[i]. Curves alternate left and right, so even
            // cores sit in the left column and odd cores in the right. Cores beyond the list are
            // skipped.
            for (i in curFreqs.indices) {
                if (i < curveViews.size) {
                    // Truncated to whole percent: 1,200,000 of 2,400,000 gives 50, matching the 0
                    // to 100 scale set by maxPoint. A core whose frequencies read 0 gives 0.
                    val percent = (curFreqs[i] * 100.0 / maxFreqs[i]).toLong()
                    curveViews[i].addPoint(BigDecimal(percent))
                }
            }
        }
    }

    private fun createCurve(background: View): View {
        val item = DensityUtil.inflate(background.context, LayoutRes.cpuCurveItem)
        val curveView = item.findViewById<MathCurveView>(ResourceIds.cpuCurve)
        curveViews.add(curveView)

        curveView.setMaxPoint(BigDecimal(100))
        curveView.showDots = false
        curveView.showAxis = false
        curveView.showSecondary = false
        curveView.primaryColor = background.resources.getColor(ColorIds.curveColor)
        curveView.shadowAlpha = 0.25f

        return item
    }

    override fun createView(context: Context): View {
        val view = DensityUtil.inflate(context, LayoutRes.cpuCurve)
        val leftView = view.findViewById<LinearLayout>(ResourceIds.leftColumn)
        val rightView = view.findViewById<LinearLayout>(ResourceIds.rightColumn)

        // Two curves per step, split between the left and right columns
        var i = 0
        // Two curves are added per pass, so an odd core count gets one more curve than there are
        // cores: 7 cores yields passes at 0, 2, 4 and 6, giving 8 curves.
        while (i < DeviceManager.cpuCount()) {
            leftView.addView(createCurve(view))
            rightView.addView(createCurve(view))
            i += 2
        }

        FloatingControls.applyCpuCurveTheme(view)
        DeviceManager.registerFrequencyListener(listener)
        return view
    }

    override fun release() {
        DeviceManager.unregisterFrequencyListener(listener)
        curveViews.clear()
    }
}
