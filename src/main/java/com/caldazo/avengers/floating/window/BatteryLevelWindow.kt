/*
 * Shows the battery level in a floating window as a number and a vertical bar whose height follows
 * the percentage. createView inflates the layout and draws the current level, then registers a
 * listener so each battery change redraws through the same applyLevel path, until release
 * unregisters it.
 */
package com.caldazo.avengers.floating.window

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import app.resources.LayoutRes
import app.resources.ResourceIds
import com.caldazo.avengers.floating.FloatingControls
import com.caldazo.avengers.manager.DeviceManager
import com.caldazo.walkr.theme.ThemeRectRelativeLayout
import com.caldazo.walkr.util.DensityUtil
import kotlin.math.max
import kotlin.math.roundToInt

class BatteryLevelWindow : FloatingWindow {

    override fun getName(): String = "key_floating_battery_level"

    /**
     * Both heights are converted from dp once, with the system display metrics, when the window
     * object is built.
     */
    private val maxHeight = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 36f, Resources.getSystem().displayMetrics
    ).roundToInt()
    private val minHeight = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics
    ).roundToInt()

    private lateinit var view: View
    private val listener = BatteryLevelListener()

    private inner class BatteryLevelListener : DeviceManager.BatteryListener {
        override fun onBatteryChanged(battery: DeviceManager.BatteryInfo) {
            applyLevel(battery.level)
        }
    }

    private fun applyLevel(level: Int) {
        val levelBar = view.findViewById<ThemeRectRelativeLayout>(ResourceIds.levelBar)
        val params = levelBar.layoutParams
        // Bar height scales 36 dp by the percent with integer division, floored at 12 dp: at
        // density 2, level 50 gives 72*50/100 = 36 px, while level 10 gives 7 and is raised to 24.
        params.height = max(((maxHeight * level) / 100), minHeight)
        levelBar.layoutParams = params
        view.findViewById<TextView>(ResourceIds.content).text = level.toString()

        // Top corners are rounded only from 67 percent up, using the minimum height as the radius.
        levelBar.topRadius = if (level < 67) 0 else minHeight
    }

    override fun createView(context: Context): View {
        view = DensityUtil.inflate(context, LayoutRes.batteryLevel)
        // The view must be assigned first, because applyLevel reads it.
        applyLevel(DeviceManager.batteryLevel())
        FloatingControls.applyBatteryLevelTheme(view)
        DeviceManager.registerBatteryListener(listener)
        return view
    }

    override fun release() {
        DeviceManager.unregisterBatteryListener(listener)
    }
}
