/*
 * Checks that the battery info card reads the sticky ACTION_BATTERY_CHANGED broadcast. The
 * broadcast is sent before the card is shown, so the card finds it already there when it is built.
 */
package com.caldazo.avengers.battery

import adapter.FloatingItemFactory
import android.content.Intent
import android.os.BatteryManager
import android.widget.TextView
import app.model.ModelItem
import app.resources.ResourceIds
import com.caldazo.avengers.showRows
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BatteryInfoPresenterTest {
    @Test
    fun cardShowsTheStickyBatteryBroadcast() {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 3850).putExtra(BatteryManager.EXTRA_TEMPERATURE, 300)
        )
        // The card is built only after the sticky broadcast exists, which is what lets it show
        // values at once.
        val card = showRows(ModelItem(FloatingItemFactory.batteryInfoViewType()))
        // Level 57 on a scale of 100 is expected as 57 %.
        assertEquals("57%", card.findViewById<TextView>(ResourceIds.battery_tx01_value).text.toString())
        // Voltage is shown as given, with the mV unit.
        assertEquals("3850 mV", card.findViewById<TextView>(ResourceIds.battery_tx13_value).text.toString())
        // Temperature comes in tenths of a degree, so 300 is expected as 30°C.
        assertEquals("30°C", card.findViewById<TextView>(ResourceIds.battery_tx02_value).text.toString())
    }
}
