/*
 * Inflates app rows containing themed views and checks that they repaint when the stored dark-mode
 * and theme-colour settings change. Each change is written through the settings objects and
 * followed by ThemeManager.refresh. The views already inflated are checked in place, not inflated
 * again. Colours are read from the text colour, the background object or drawn pixels, whichever
 * each view exposes.
 */
package com.caldazo.walkr.theme

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ShapeDrawable
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.caldazo.avengers.draw
import com.caldazo.avengers.inflate
import com.caldazo.floating.clock.timer.R
import com.caldazo.walkr.common.AppSettings
import com.caldazo.walkr.common.SettingsConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ThemeViewsTest {
    // The rows are inflated in a screen of the app, under the manifest's theme.
    private val context = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @Test
    fun themedViewsTakeTheDarkModeAndThemeColourTheSettingsChoose() {
        // ThemeManager.init has run in App.onCreate, with the stored day mode and green theme.
        val row = inflate(context, R.layout.floating_switch_layout)
        val title = row.findViewById<ThemeTextView>(R.id.floating_title)
        val icon = row.findViewById<ThemeIcon>(R.id.floating_icon).apply { imageResId = R.drawable.arrow_left }
        val switch = row.findViewById<ThemeSwitch>(R.id.floating_switch).apply { isChecked = true }
        val panel = inflate(context, R.layout.pop_item_theme) as ThemeRectRelativeLayout
        val bar = inflate(context, R.layout.widget_progress_item).findViewById<ThemeProgressbar>(R.id.progress)
        bar.setProgress(100)
        // Progress 100 fills the bar, so its centre pixel shows the fill colour.
        fun barColour() = draw(bar).getPixel(bar.width / 2, bar.height / 2)
        // The colour is read from the background's ShapeDrawable paint, so a change has to reach
        // that drawable itself.
        fun panelColour() = (panel.background as ShapeDrawable).paint.color
        assertEquals(color(R.color.accent_day), title.currentTextColor)
        assertEquals(color(R.color.primary_text_day), panelColour())
        assertEquals(color(R.color.theme_green), barColour())
        val dayIcon = draw(icon)
        // No single pixel is pinned for the icon or the switch, so their whole bitmaps are kept
        // for comparison after each change.
        val daySwitch = draw(switch)

        // As the dark-mode row stores a choice.
        SettingsConfig.setNightMode(true, false)
        ThemeManager.refresh()
        assertEquals(color(R.color.accent_night), title.currentTextColor)
        assertEquals(color(R.color.primary_text_night), panelColour())
        assertFalse(draw(icon).sameAs(dayIcon))

        // As the theme-colour picker stores a choice.
        AppSettings.setTheme("theme_blue")
        ThemeManager.refresh()
        assertEquals(color(R.color.theme_blue), barColour())
        // The switch, drawn checked in day mode with green, must look different in night mode with
        // blue.
        assertFalse(draw(switch).sameAs(daySwitch))
    }

    @Test
    fun fixedColoursStayAndANightColourTakesOverInDarkMode() {
        val text = ThemeTextView(context, Robolectric.buildAttributeSet().addAttribute(R.attr.fixedColor, "#ff00ff00").build())
        val layout = ThemeRelativeLayout(context, Robolectric.buildAttributeSet()
            .addAttribute(R.attr.fixedColor, "#ffff0000").addAttribute(R.attr.fixedNightColor, "#ff0000ff").build())
        fun layoutColour() = (layout.background as ColorDrawable).color
        // 0xff00ff00 is the same ARGB value the attribute string gives, and the text keeps it in
        // both modes.
        assertEquals(0xff00ff00.toInt(), text.currentTextColor)
        assertEquals(0xffff0000.toInt(), layoutColour())
        SettingsConfig.setNightMode(true, false)
        ThemeManager.refresh()
        assertEquals(0xff00ff00.toInt(), text.currentTextColor)
        // In night mode the layout takes fixedNightColor over fixedColor.
        assertEquals(0xff0000ff.toInt(), layoutColour())
    }

    private fun color(id: Int) = ContextCompat.getColor(context, id)
}
