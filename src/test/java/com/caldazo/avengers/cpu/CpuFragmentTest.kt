/*
 * Hosts CpuFragment over a cpuinfo text placed in DeviceManager's cache and checks the page built
 * from it. It reads the model from the Hardware line and compares the core count with
 * DeviceManager. It counts one CORE_ITEM row per core, and it opens the CPU info sheet to see the
 * whole cached text. The cache lasts for the process, so it is reset after each test.
 */
package com.caldazo.avengers.cpu

import adapter.FloatingItemFactory
import androidx.recyclerview.widget.RecyclerView
import com.caldazo.avengers.hostFragment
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
class CpuFragmentTest {
    /**
     * A minimal cpuinfo text: one processor entry and a Hardware line for the model row.
     */
    private val cpuInfo = "processor\t: 0\nHardware\t: Test chip\n"

    @After
    fun forgetCpuInfo() = DeviceManager.cacheCpuInfo("")

    @Test
    fun hostedPageShowsCoresAndCpuInfoSheet() {
        // The text DeviceManager keeps once it has read /proc/cpuinfo.
        DeviceManager.cacheCpuInfo(cpuInfo)
        val activity = hostFragment(CpuFragment())
        val list = activity.findViewById<RecyclerView>(R.id.list)
        // Waits until the header rows are laid out, since the list fills after hosting.
        idleUntil { list.childCount > 3 }

        val labels = texts(list, R.id.infoLabel)
        val values = texts(list, R.id.infoValue)
        // The value next to the "Model" label comes from the Hardware line of the cached text.
        assertEquals("Test chip", values[labels.indexOf("Model")])
        val cores = values[labels.indexOf("Core count")]
        assertEquals(DeviceManager.getCoreCount().toString(), cores)
        val adapter = list.adapter!!
        // Counts rows by view type through the adapter, which covers rows not laid out on screen.
        assertEquals(cores.toInt(), (0 until adapter.itemCount).count { adapter.getItemViewType(it) == FloatingItemFactory.CORE_ITEM })
        // Scrolls to the end so the last core row is laid out and its index can be read.
        list.scrollToPosition(adapter.itemCount - 1)
        idleUntil { texts(list, R.id.coreIndex).isNotEmpty() }
        // Core rows are numbered from 1 with a trailing dot, so the last one reads "<cores>.".
        assertEquals("$cores.", texts(list, R.id.coreIndex).last())
        // Scrolls back so the CPU info row is laid out again before it is clicked.
        list.scrollToPosition(0)
        idleUntil { texts(list, R.id.infoLabel).contains("CPU info") }

        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it, R.id.infoLabel) == listOf("CPU info") }.performClick()
        idleUntil { texts(activity.window.decorView, R.id.infoText).isNotEmpty() }
        // The sheet shows the cached text exactly, tabs and newlines included.
        assertEquals(listOf(cpuInfo), texts(activity.window.decorView, R.id.infoText))
    }
}
