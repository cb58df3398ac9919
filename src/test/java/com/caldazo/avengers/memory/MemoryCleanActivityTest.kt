/*
 * Drives the memory-clean screen under Robolectric with three installed packages, one flagged as a
 * system app, and checks its list, its total size, its select-all toggle and the dialogs the clean
 * button shows. Each test goes through start, which builds and sets up the activity and waits
 * until the list has rows. Dialog messages are read through dialogText. The @Before hook must run
 * first, because the list is built from the installed packages.
 */
package com.caldazo.avengers.memory

import android.content.pm.ApplicationInfo
import android.app.usage.StorageStats
import android.app.usage.StorageStatsManager
import android.os.Process
import android.os.storage.StorageManager
import android.provider.Settings
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.caldazo.avengers.idleUntil
import com.caldazo.avengers.installApp
import com.caldazo.avengers.texts
import com.caldazo.floating.clock.timer.R
import com.caldazo.walkr.theme.ThemeIcon
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.StorageVolumeBuilder
import java.io.File
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class MemoryCleanActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun apps() {
        // The same three packages are installed before every test. The system one must never be
        // listed, since the list is expected to show only the two plain labels.
        installApp("com.test.clean1", 0, true)
        installApp("com.test.clean2", 0, true)
        installApp("com.test.cleansystem", ApplicationInfo.FLAG_SYSTEM, true)
    }

    /**
     * Returns the set-up activity and its list once at least one row is attached, so row lookups
     * never run against an empty list.
     */
    private fun start(): Pair<MemoryCleanActivity, RecyclerView> {
        val activity = Robolectric.buildActivity(MemoryCleanActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { list.childCount > 0 }
        return activity to list
    }

    /**
     * Waits until any DialogFragment exists, then requires exactly one dialog holding exactly one
     * message text. No dialog or a second one makes single throw.
     */
    private fun dialogText(activity: MemoryCleanActivity): String {
        idleUntil { activity.supportFragmentManager.fragments.any { it is DialogFragment } }
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        return texts(dialog.requireView(), R.id.DIALOG_MESSAGE_CONTENT).single()
    }

    @Test
    fun listsAppsWithTotalSizeSelectAllMarksEveryRowAndCleanWithNoneShowsNotice() {
        // The cache sizes a storage volume of the device reports for the two apps.
        val volume = StorageVolumeBuilder("primary", File("/storage/emulated/0"), "Internal", Process.myUserHandle(), "mounted").build()
        // Cache stats are registered per volume UUID, so the volume must be added before the stats
        // that name it.
        shadowOf(app.getSystemService(StorageManager::class.java)).addStorageVolume(volume)
        for ((pkg, size) in listOf("com.test.clean1" to 3L * 1048576, "com.test.clean2" to 1048576L)) {
            shadowOf(app.getSystemService(StorageStatsManager::class.java)).addStorageStats(
                UUID.fromString(volume.uuid), pkg, Process.myUserHandle(), StorageStats().apply { cacheBytes = size })
        }
        val (activity, list) = start()
        // Worked total: 3 × 1048576 + 1048576 bytes is 4 MiB. It is shown as the value 4.00 and
        // the unit MB in two separate views.
        assertEquals(listOf("4.00", "MB"), listOf(R.id.memory_size, R.id.memory_unit).map { texts(activity.window.decorView, it).single() })
        assertEquals(listOf("Label com.test.clean1", "Label com.test.clean2"), texts(list, R.id.appName).sorted())

        // The first click selects every row. Both row icons must then show the selected drawable,
        // and the button must read Unselect all.
        activity.findViewById<View>(R.id.select_button).performClick()
        idleUntil { true }
        assertEquals(listOf(R.drawable.icon_selected, R.drawable.icon_selected),
            (0 until list.childCount).map { list.getChildAt(it).findViewById<ThemeIcon>(R.id.itemSelectIcon).imageResId })
        assertEquals("Unselect all", texts(activity.window.decorView, R.id.select_text).single())

        // Only the listed apps count: selecting each row reads as all selected too.
        activity.findViewById<View>(R.id.select_button).performClick()
        (0 until list.childCount).forEach { list.getChildAt(it).findViewById<View>(R.id.itemSelect).performClick() }
        idleUntil { true }
        // Here the first click clears the selection and the per-row clicks select both rows one by
        // one. The label must still switch to Unselect all.
        assertEquals("Unselect all", texts(activity.window.decorView, R.id.select_text).single())

        // Clears the selection again, so the clean button runs with nothing selected.
        activity.findViewById<View>(R.id.select_button).performClick()
        activity.findViewById<View>(R.id.clean_button).performClick()
        assertEquals(app.getString(R.string.dialog_msg_unselected), dialogText(activity))
    }

    @Test
    fun confirmOpensSettingsOfSelectedApp() {
        // No cache stats are registered in this test, yet the row for com.test.clean2 is still
        // listed and can be selected.
        val (activity, list) = start()
        // The row is found by its label rather than its position, since the list order is not
        // asserted.
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { texts(it, R.id.appName) == listOf("Label com.test.clean2") }
        row.findViewById<View>(R.id.itemSelect).performClick()
        idleUntil { true }
        assertEquals(R.drawable.icon_selected, row.findViewById<ThemeIcon>(R.id.itemSelectIcon).imageResId)

        // With one row selected, cleaning shows the memory message instead of the unselected
        // notice.
        activity.findViewById<View>(R.id.clean_button).performClick()
        assertEquals(app.getString(R.string.dialog_msg_memory), dialogText(activity))
        // Confirming must open the system app-details page for the selected package and finish the
        // screen.
        activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
            .requireView().findViewById<View>(R.id.DIALOG_CONFIRM).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.action)
        assertEquals("package:com.test.clean2", started.dataString)
        assertTrue(activity.isFinishing)
    }
}
