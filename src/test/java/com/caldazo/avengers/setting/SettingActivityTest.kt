/*
 * Builds SettingActivity directly and checks which settings texts it lists, in which order, and
 * that no upgrade or ad text appears. The tall h2000dp screen lets the list lay out its rows as
 * attached children before they are read.
 */
package com.caldazo.avengers.setting

import com.caldazo.avengers.shownTexts
import com.caldazo.floating.clock.timer.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** SettingActivity, which nothing in this app opens, started as the manifest declares it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class SettingActivityTest {
    @Test
    fun listsTheOrderSectionAndNoUpgradeOrAdForThisPackage() {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val expected = listOf("General", settings.getString(R.string.h), settings.getString(R.string.j), "Order",
            settings.getString(R.string.deviceTitle), "About", "Rate this app", "Open the web page", "v1.0")
        val shown = shownTexts(settings.findViewById(R.id.recyclerView))
        // Filtering to the expected texts and dropping repeats compares only the order in which
        // they first appear. All other texts on screen are ignored.
        assertEquals(expected, shown.filter { it in expected }.distinct())
        assertEquals(false, shown.any { it == "Upgrade" || it == "Test ad" })
    }
}
