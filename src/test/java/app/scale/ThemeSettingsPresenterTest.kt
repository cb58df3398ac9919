/*
 * Drives the floating crosshair from the theme-settings card. The switch shows the crosshair, a
 * colour choice is stored in SniperSettings and painted on the overlay icon, the overlay's panel
 * changes and stores the scale, and a second switch tap hides the crosshair.
 */
package app.scale

import adapter.FloatingItemFactory
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import app.model.ModelItem
import app.overlay.FloatingSniper
import app.overlay.SniperSettings
import app.resources.ResourceIds
import com.caldazo.avengers.settle
import com.caldazo.avengers.showRows
import com.caldazo.walkr.theme.ThemeIcon
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class ThemeSettingsPresenterTest {
    /**
     * Searches every view added through the WindowManager shadow for the id; single() fails unless
     * exactly one window holds it.
     */
    private fun <T : View> overlay(id: Int): T {
        val wm = RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return Shadow.extract<ShadowWindowManagerImpl>(wm).views.mapNotNull { it.findViewById<T>(id) }.single()
    }

    @Test
    fun switchShowsTheCrosshairWhoseColourAndPanelScaleAreStoredAndApplied() {
        // Grants the draw-over-other-apps permission that the overlay needs.
        ShadowSettings.setCanDrawOverlays(true)
        val card = showRows(ModelItem(FloatingItemFactory.themeSettingsViewType()))
        val switch = card.findViewById<View>(ResourceIds.floatingSwitch)
        switch.performClick()
        // Lets the work posted by the switch finish before the overlay is looked up.
        settle()
        assertTrue(FloatingSniper.isSniperShown)
        assertEquals(View.VISIBLE, card.findViewById<View>(ResourceIds.sniperConfig).visibility)
        card.findViewById<View>(ResourceIds.color3).performClick()
        assertEquals(0xFFEBCC13.toInt(), SniperSettings.color())
        val sniper = overlay<ThemeIcon>(ResourceIds.sniperIcon)
        assertEquals(0xFFEBCC13.toInt(), sniper.getFixedColor())
        // Tapping the crosshair opens the panel that holds scaleUp, scaleText and ctrlClose.
        sniper.performClick()
        overlay<View>(ResourceIds.scaleUp).performClick()
        assertEquals(110, SniperSettings.scale())
        assertEquals("110%", overlay<TextView>(ResourceIds.scaleText).text.toString())
        // The panel is closed before the switch is tapped again to remove the crosshair.
        overlay<View>(ResourceIds.ctrlClose).performClick()
        switch.performClick()
        assertFalse(FloatingSniper.isSniperShown)
    }
}
