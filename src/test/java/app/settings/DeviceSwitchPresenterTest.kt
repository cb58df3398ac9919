/*
 * Checks that turning on the temperature-unit switch in the settings screen changes the battery
 * card already on screen to Fahrenheit.
 */
package app.settings

import adapter.FloatingItemFactory
import android.content.Intent
import android.os.BatteryManager
import android.widget.TextView
import app.model.ModelItem
import app.resources.ResourceIds
import com.caldazo.avengers.findText
import com.caldazo.avengers.rowOf
import com.caldazo.avengers.setting.SettingActivity
import com.caldazo.avengers.settle
import com.caldazo.avengers.showRows
import com.caldazo.floating.clock.timer.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DeviceSwitchPresenterTest {
    @Test
    fun fahrenheitChoiceShows30CelsiusAs86() {
        val app = RuntimeEnvironment.getApplication()
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 300 is 30.0 °C, and 30 × 9/5 + 32
        // = 86. A sticky broadcast stays available to receivers that register later.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 300))
        val card = showRows(ModelItem(FloatingItemFactory.batteryInfoViewType()))
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settle()
        // The row is found by its title text, and rowOf climbs to the list row that holds the
        // switch.
        val row = rowOf(findText(settings.window.decorView, app.getString(R.string.deviceTitle))!!)
        row.findViewById<TextView>(ResourceIds.settingSwitch).performClick()
        assertEquals("86°F", card.findViewById<TextView>(ResourceIds.battery_tx02_value).text.toString())
    }
}
