/*
 * Checks the memory card against device values set in Robolectric shadows: total memory comes from
 * DeviceManager.memInfoText, free memory from ActivityManager and disk space from ShadowStatFs.
 * After one sampling turn, it binds the memory row, reads its ten values and checks that each
 * value column fits beside the next. It then binds the usage-curve row and reads its percentage.
 */
package app.presenter.device

import adapter.FloatingItemFactory
import android.app.ActivityManager
import android.os.Environment
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import app.model.ModelItem
import com.caldazo.avengers.bindRow
import com.caldazo.avengers.manager.DeviceManager
import com.caldazo.avengers.texts
import com.caldazo.floating.clock.timer.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowStatFs
import java.time.Duration

/**
 * Native graphics give TextViews a real text layout, so lineCount and getLineWidth below measure
 * actual glyphs.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MemoryCardsTest {

    /** A later read takes /proc/meminfo again. */
    @After
    fun forgetMemInfo() {
        DeviceManager.memInfoText = ""
    }

    @Test
    fun cardsShowMemoryAndDiskUse() {
        // What the device reports: 8 GB of memory with 2 GB free, a data partition of 100 blocks with 25 free.
        DeviceManager.memInfoText = "MemTotal:        8388608 kB\n"
        // 8388608 kB is 8 GiB; with 2 GiB available, 6 GiB is used, which gives 75% used and 25%
        // available.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager::class.java))
            .setMemoryInfo(ActivityManager.MemoryInfo().apply { availMem = 2L shl 30 })
        // 100 blocks of 4096 bytes make 400 KB; the 75 used blocks make 300 KB and the 25 free
        // blocks make 100 KB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 25, 25)
        // One turn of DeviceManager's two-second sampling loop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))

        val (_, memory) = bindRow(ModelItem(FloatingItemFactory.memoryViewType()))
        assertEquals(listOf("8.00 GB", "6.00 GB", "2.00 GB", "75%", "25%"),
            listOf(R.id.memoryTotal, R.id.memoryUsed, R.id.memoryAvailable, R.id.memoryUsedPercent, R.id.memoryAvailablePercent)
                .map { texts(memory, it).single() })
        assertEquals(listOf("400.00 KB", "300.00 KB", "100.00 KB", "75%", "25%"),
            listOf(R.id.diskTotal, R.id.diskUsed, R.id.diskAvailable, R.id.diskUsedPercent, R.id.diskAvailablePercent)
                .map { texts(memory, it).single() })
        // On a 320 dp screen each value stays on one line and ends at least 4 px before the next column begins.
        for (row in listOf(R.id.memoryTotal, R.id.diskTotal).map { memory.findViewById<TextView>(it).parent as ViewGroup }) {
            val columns = (0 until row.childCount).map { row.getChildAt(it) as TextView }
            for ((value, next) in columns.zipWithNext()) {
                assertEquals(1, value.lineCount)
                // A value's text ends at its left edge plus its left padding plus the width of its
                // single line.
                assertTrue(value.left + value.paddingLeft + value.layout.getLineWidth(0) + 4 <= next.left)
            }
        }

        val (_, curve) = bindRow(ModelItem(FloatingItemFactory.memoryUsageViewType()))
        // The curve card shows the same 75, without a percent sign.
        assertEquals("75", texts(curve, R.id.memoryPercent).single())
    }
}
