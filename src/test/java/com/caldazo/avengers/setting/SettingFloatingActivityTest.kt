/*
 * Starts the home screen, opens settings from its menu button, and checks the rows shown, the back
 * button, the dark mode and language choices, and the upgrade entries. openSettings clicks the
 * button and starts the intent that click recorded. row finds an attached list row by a text it
 * shows. Native graphics mode is needed because the dark mode test reads drawn pixels, and h2000dp
 * gives the list room to lay out its rows.
 */
package com.caldazo.avengers.setting

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.caldazo.ads.AdIds
import com.caldazo.avengers.draw
import com.caldazo.avengers.findText
import com.caldazo.avengers.launchHome
import com.caldazo.avengers.shownTexts
import com.caldazo.avengers.start
import com.caldazo.floating.clock.timer.R
import com.caldazo.walkr.common.AppSettings
import com.caldazo.walkr.common.UpgradeActivity
import com.caldazo.walkr.common.UpgradeModel
import com.caldazo.walkr.theme.ThemeManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/** The home list's settings button, the rows of SettingFloatingActivity and where they lead. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingFloatingActivityTest {
    /**
     * Only the intent the click recorded is started. The home activity stays alive, so later
     * checks can still read it.
     */
    private fun openSettings(home: Activity): Activity {
        home.findViewById<View>(R.id.menu_setting).performClick()
        return start(shadowOf(home).nextStartedActivity)
    }

    /**
     * Searches attached rows only, and throws if no row shows the text.
     */
    private fun row(activity: Activity, text: String): View {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        return (0 until list.childCount).map { list.getChildAt(it) }.first { text in shownTexts(it) }
    }

    @Test
    fun settingsButtonOpensSettingsWithItsRowsAndBackClosesIt() {
        val settings = openSettings(launchHome())
        assertTrue(settings is SettingFloatingActivity)
        val shown = shownTexts(settings.findViewById(R.id.recyclerView))
        // The page must hold an ad root view, and unlike SettingActivity its listed texts include
        // Upgrade.
        assertNotNull(settings.findViewById<View>(AdIds.adRoot))
        val expected = listOf("General", "Upgrade", settings.getString(R.string.h), settings.getString(R.string.j),
            "About", "Rate this app", "Open the web page", "v1.0")
        assertEquals(expected, shown.filter { it in expected }.distinct())
        settings.findViewById<View>(R.id.toolbar_back).performClick()
        assertTrue(settings.isFinishing)
    }

    /** Dark, then Light: each is stored, and the settings page and the home list are drawn in its page and text colours, the ad card's action text too. */
    @Test
    fun darkModeChoiceIsStoredAndRepaintsTheApp() {
        // The dialog is fetched once and reused for both choices, so it must still have its view
        // after the first click.
        val home = launchHome()
        val settings = openSettings(home)
        row(settings, settings.getString(R.string.h)).performClick()
        ShadowLooper.idleMainLooper()
        val dialog = (settings as FragmentActivity).supportFragmentManager.fragments.last() as DialogFragment
        // The first option clicked must turn night mode on in both AppSettings and ThemeManager,
        // and the second must turn it off in both.
        for ((option, dark) in listOf(R.id.Z to true, R.id.q to false)) {
            dialog.requireView().findViewById<View>(option).performClick()
            ShadowLooper.idleMainLooper()
            assertEquals(dark, AppSettings.isNightMode)
            assertEquals(dark, ThemeManager.isDarkMode)
            val titles = listOf(settings.findViewById<TextView>(R.id.toolbar_title), findText(home.window.decorView, "Flip clock")!!)
            for ((screen, title) in listOf(settings, home).zip(titles)) {
                // Samples the pixel at x 1, 10 px above the bottom edge, as the page colour. A
                // luminance under 0.2 counts as a dark page.
                val page = draw(screen.window.decorView).let { it.getPixel(1, it.height - 10) }
                assertEquals(dark, Color.luminance(page) < 0.2f)
                // Dark pages need light text: luminance must be above 0.6 in dark mode and not
                // above 0.6 in light mode. This holds for the title and for the ad card's action
                // text alike.
                for (text in listOf(title, screen.findViewById<TextView>(AdIds.actionText)))
                    assertEquals(dark, Color.luminance(text.currentTextColor) > 0.6f)
            }
        }
    }

    @Test
    fun languageChoiceIsStoredAndRestartsTheApp() {
        val settings = openSettings(launchHome())
        row(settings, settings.getString(R.string.j)).performClick()
        // The label may have no click listener of its own, so the walk climbs to the nearest
        // ancestor that has one. The cast throws if it reaches a parent that is not a View.
        var item: View = findText(settings.window.decorView, "English")!!
        while (!item.hasOnClickListeners()) item = item.parent as View
        item.performClick()
        settings.findViewById<View>(R.id.buttonConfirm).performClick()
        // Confirming stores the code en and restarts through the package's launch component.
        assertEquals("en", AppSettings.language)
        val restart = shadowOf(settings).nextStartedActivity
        assertEquals(settings.packageManager.getLaunchIntentForPackage(settings.packageName)!!.component, restart.component)
    }

    @Test
    fun upgradeButtonAndRowOpenUpgradeActivityWithTheProModel() {
        // The home menu button and the settings row must both send an UpgradeActivity intent
        // carrying the pro model.
        val home = launchHome()
        home.findViewById<View>(R.id.menu_upgrade).performClick()
        val fromButton = shadowOf(home).nextStartedActivity
        val settings = openSettings(home)
        row(settings, "Upgrade").performClick()
        val fromRow = shadowOf(settings).nextStartedActivity
        for (intent in listOf(fromButton, fromRow)) {
            assertEquals(UpgradeActivity::class.java.name, intent.component!!.className)
            val model = intent.getSerializableExtra("upgrade_model") as UpgradeModel
            assertEquals("com.caldazo.floating.apps.assistive.touch.pro", model.packageName)
        }
        // Starting the row's intent shows the screen with its G0 text set from the e4 string.
        val upgrade = start(fromRow)
        assertEquals(upgrade.getString(R.string.e4), upgrade.findViewById<TextView>(R.id.G0).text.toString())
    }
}
