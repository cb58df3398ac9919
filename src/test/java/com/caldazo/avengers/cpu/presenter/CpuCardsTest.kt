/*
 * Places fake minimum and maximum frequencies in DeviceManager's cache for every core and binds
 * the CPU dashboard card to check its frequency line. The cache lasts for the process, so both
 * lists are emptied after the test.
 */
package com.caldazo.avengers.cpu.presenter

import adapter.FloatingItemFactory
import app.model.ModelItem
import com.caldazo.avengers.bindRow
import com.caldazo.avengers.idleUntil
import com.caldazo.avengers.manager.DeviceManager
import com.caldazo.avengers.texts
import com.caldazo.floating.clock.timer.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CpuCardsTest {

    @After
    fun forgetFrequencies() {
        // Empty lists are cached so later tests do not see this test's frequencies.
        DeviceManager.cacheMinFrequencies(ArrayList())
        DeviceManager.cacheMaxFrequencies(ArrayList())
    }

    @Test
    fun dashboardShowsEachCoresTopFrequency() {
        // The frequencies DeviceManager keeps once it has read /sys/devices/system/cpu.
        val cores = DeviceManager.getCoreCount()
        DeviceManager.cacheMinFrequencies(ArrayList(List(cores) { 300_000L }))
        DeviceManager.cacheMaxFrequencies(ArrayList(List(cores) { 2_000_000L }))
        val (_, card) = bindRow(ModelItem(FloatingItemFactory.cpuDashboardViewType()))
        // The frequency text is filled after binding, so the test waits for it.
        idleUntil { texts(card, R.id.coreFrequencies).single().isNotEmpty() }
        // Every core has the same top of 2,000,000, shown as 2.00 GHz after the core count.
        assertEquals("$cores x 2.00 GHz", texts(card, R.id.coreFrequencies).single())
    }
}
