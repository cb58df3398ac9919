/*
 * Drives the long-life battery-save row through its switch and checks how it writes system
 * settings. Turning the mode on stores the current brightness and applies lower brightness and a
 * shorter screen timeout. Turning it off writes back the values that were there before. Without
 * the write-settings grant, the switch stays off, BatterySaveManager stays disabled, and a
 * MessageDialog is shown whose confirm button opens PermissionActivity for that permission.
 */
package com.caldazo.avengers.battery

import adapter.FloatingItemFactory
import android.provider.Settings
import android.view.View
import android.widget.CompoundButton
import app.model.ModelItem
import app.resources.ResourceIds
import com.caldazo.avengers.allowWriteSettings
import com.caldazo.avengers.findText
import com.caldazo.avengers.settle
import com.caldazo.avengers.showRows
import com.caldazo.floating.clock.timer.R
import com.caldazo.walkr.dialog.MessageDialog
import com.caldazo.walkr.util.PrefsHelper
import com.caldazo.walkr.view.PermissionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BatterySaveModePresenterTest {
    /**
     * The application's content resolver is the one the row reads and writes, so values set here
     * are what it sees.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val resolver = app.contentResolver

    /**
     * Both text arguments reuse app_name; only the switch of this row is exercised.
     */
    private fun longLifeRow() = showRows(
        ModelItem(FloatingItemFactory.batterySaveLongLifeViewType(), R.string.app_name, R.string.app_name, R.drawable.ic_battery)
    )

    @Test
    fun longLifeOnSavesAndAppliesThenOffRestores() {
        // These starting values are what turning the mode off is expected to restore.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 204)
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 60000)
        val switch = longLifeRow().findViewById<View>(ResourceIds.mode_switch)
        switch.performClick()
        settle()
        // 204 is 80 % of 255 and 51 is 20 % of 255, which is the relation between the starting
        // value, the stored 80 and the applied brightness.
        assertEquals(80, PrefsHelper.getInt("OLD_BRIGHTNESS", -1))
        assertEquals(51, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS))
        assertEquals(15000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT))
        // A second click turns the mode off and must restore both settings saved by the first.
        switch.performClick()
        settle()
        assertEquals(204, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS))
        assertEquals(60000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT))
    }

    @Test
    fun withoutTheGrantTheMessageLeadsToThePermissionScreen() {
        // With the grant withheld, the click must not change any setting.
        allowWriteSettings(false)
        val row = longLifeRow()
        val switch = row.findViewById<CompoundButton>(ResourceIds.mode_switch)
        switch.performClick()
        settle()
        // The switch is rolled back, so the row does not show a mode that was never applied.
        assertFalse(switch.isChecked)
        assertFalse(BatterySaveManager.isEnabled)
        // The message dialog is expected to be the row activity's only fragment.
        val dialog = row.supportFragmentManager.fragments.single() as MessageDialog
        val root = dialog.requireView()
        // The !! fails the test if the permission message is not in the dialog.
        findText(root, app.getString(R.string.write_settings_permission_message))!!
        root.findViewById<View>(R.id.DIALOG_CONFIRM).performClick()
        val next = shadowOf(row).nextStartedActivity
        assertEquals(PermissionActivity::class.java.name, next.component!!.className)
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, next.getStringExtra("permission_name"))
    }
}
