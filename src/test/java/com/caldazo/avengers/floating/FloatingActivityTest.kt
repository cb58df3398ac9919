/*
 * Builds FloatingActivity and works the CPU-temperature row of its list. The row's switch shows or
 * hides that floating window through FloatingManager and opens the row's extra controls. A colour
 * swatch stores the colour name in SettingsRepo and recolours the window that is showing. The dock
 * control marks the window as docked. Without overlay permission the switch stays off, and a
 * MessageDialog's confirm button opens PermissionActivity for the overlay permission.
 */
package com.caldazo.avengers.floating

import adapter.SettingsRepo
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.caldazo.avengers.floating.window.FloatingCpuTemp
import com.caldazo.avengers.idle
import com.caldazo.floating.clock.timer.R
import com.caldazo.walkr.dialog.MessageDialog
import com.caldazo.walkr.theme.ThemeRectRelativeLayout
import com.caldazo.walkr.theme.ThemeSwitch
import com.caldazo.walkr.view.PermissionActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class FloatingActivityTest {
    /**
     * JUnit makes a new test instance per test, so each test gets its own fully set-up activity.
     */
    private val activity = Robolectric.buildActivity(FloatingActivity::class.java).setup().get()

    @After
    fun tearDown() = FloatingManager.hide(FloatingCpuTemp::class.java)

    /**
     * Finds the row by its title text, since the list's order is not fixed by the test.
     */
    private fun cpuTempRow(): View {
        val list = activity.recyclerView
        return (0 until list.childCount).map { list.getChildAt(it) }.first {
            it.findViewById<TextView>(R.id.floating_title)?.text == activity.getString(R.string.floating_cpu_temp_title)
        }
    }

    @Test
    fun rowSwitchShowsAndHidesItsWindowAndASwatchRecoloursIt() {
        // The overlay permission is granted first; the other test runs without it.
        ShadowSettings.setCanDrawOverlays(true)
        val row = cpuTempRow()
        val switch = row.findViewById<ThemeSwitch>(R.id.floating_switch)
        switch.performClick()
        idle()
        assertTrue(FloatingManager.isShowing(FloatingCpuTemp::class.java))
        // Turning the window on also shows the row's colour and dock controls.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.switch_content).visibility)

        row.findViewById<View>(R.id.theme_green).performClick()
        // The swatch is stored under the window's key, and the window that is showing is
        // recoloured at once.
        assertEquals("color_green", SettingsRepo.getColorName("key_floating_cpu_temp"))
        val window = FloatingManager.getView(FloatingCpuTemp::class.java)!!
        // Green at 40 % opacity behind the window.
        assertEquals(0x6643A047, window.findViewById<ThemeRectRelativeLayout>(R.id.backgroundLayout).fixedColor)

        row.findViewById<View>(R.id.floating_dock).performClick()
        assertTrue(SettingsRepo.isDock("key_floating_cpu_temp"))

        // Turning the switch off removes the window and hides the row's controls again.
        switch.performClick()
        idle()
        assertNull(FloatingManager.getView(FloatingCpuTemp::class.java))
        assertEquals(View.GONE, row.findViewById<View>(R.id.switch_content).visibility)
    }

    @Test
    fun withoutOverlayPermissionTheSwitchAsksForItAndShowsNothing() {
        // The overlay permission is not granted here, which is why the switch is expected to fail.
        val switch = cpuTempRow().findViewById<ThemeSwitch>(R.id.floating_switch)
        switch.performClick()
        idle()
        // The switch is rolled back, so it does not claim a window that was never shown.
        assertFalse(switch.isChecked)
        assertFalse(FloatingManager.isShowing(FloatingCpuTemp::class.java))
        // Other fragments may be attached, so only the one MessageDialog is picked out.
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<MessageDialog>().single()
        dialog.root.findViewById<View>(R.id.DIALOG_CONFIRM).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(PermissionActivity::class.java.name, next.component!!.className)
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next.getStringExtra("permission_name"))
    }
}
